/*
 * Counts one use of minute startMinute plus i in the shared map, returning that map.
 */
package unnamed
import org.joda.time.DateTime
import scala.collection._

class DayMinuteCapacity(capacity: mutable.Map[DateTime, Int], startMinute:DateTime) extends Function1[Int, mutable.Map[DateTime, Int]] {
  def apply(i: Int) = {
    val d = startMinute.plusMinutes(i)
    // An unseen minute starts at 1.
    val n = capacity.get(d) match {
      case Some(number) => number + 1
      case None => 1
    }
    capacity += (d -> n)
  }
}
