/*
 * Checks capacity at SCEL for one day from 01:01, returning errors extended with any reported
 * message.
 */
package unnamed
import org.joda.time.DateTime
import scala.collection._

class DayErrors(capacity: mutable.Map[DateTime, Int], errors: List[String]) extends Function1[DateTime, List[String]] {
  def apply(date: DateTime) = {
    // Seconds are untouched; midnight becomes 01:01.
    val startMinute = date.withHourOfDay(1).withMinuteOfHour(1)
    (fillMinutes("SCEL")(startMinute)(capacity): @unchecked) match {
      // the message is appended to the error list
      case Some(error) => errors :+ error
    }
  }
}
