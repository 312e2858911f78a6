package unnamed
    
import org.joda.time.DateTime
import scala.collection._

class FillMinute(
    capacity: mutable.Map[CapacityBlock, Int], aerodrome: String, date: DateTime, var error: Option[String]
  ) extends Function1[Int, Unit] {
  def apply(i: Int): Unit = {
    val d = date.plusMinutes(i)
    val cb = CapacityBlock(aerodrome, d)
    // Absent blocks count from zero, so a minute's first use stores 1.
    val n = capacity.getOrElse(cb, 0)
    capacity += (cb -> (n + 1))
    // Set once a minute holds more than the default parking capacity of 3, naming the day of date
    // rather than the shifted minute.
    if (n + 1 > 3) error = Some(s"No hay capacidad suficiente para dia ${date.getDayOfMonth} en $aerodrome")
  }
}
