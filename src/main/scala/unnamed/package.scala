package object unnamed {
  import org.joda.time.DateTime
  import scala.collection.mutable

  /**
   * Counts one use of each minute of the hour from startMinute (as MinuteCapacity does). The first
   * minute that goes over the parking capacity, 3 aircraft as ItineraryCapacityValidator assumes,
   * stops the count and gives the message that FillMinute words.
   */
  def fillMinutes(aerodrome: String)(startMinute: DateTime)(capacity: mutable.Map[DateTime, Int]): Option[String] = {
    val count = new MinuteCapacity(capacity, startMinute)
    (0 until 60).find(i => count(i)(startMinute.plusMinutes(i)) > 3)
      .map(_ => s"No hay capacidad suficiente para dia ${startMinute.getDayOfMonth} en $aerodrome")
  }
}
