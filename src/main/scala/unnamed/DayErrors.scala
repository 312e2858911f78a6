package unnamed
import org.joda.time.DateTime
import scala.collection._

class DayErrors(capacity: mutable.Map[DateTime, Int], errors: List[String]) extends Function1[DateTime, immutable.IndexedSeq[Any]] {
  def apply(date: DateTime) = {
    // Start is 01:01 of the day with seconds kept; a None result would throw MatchError.
    val startMinute = date.withHourOfDay(1).withMinuteOfHour(1)
    (fillMinutes("SCEL")(startMinute)(capacity): @unchecked) match {
      // the whole error list becomes the first element, followed by the message's characters
      case Some(error) => errors +: error
    }
  }
}
