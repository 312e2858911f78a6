/*
 * Records one more use of the minute i after startMinute, mutating and returning the map.
 */
package unnamed
import org.joda.time.DateTime
import scala.collection._

class MinuteCapacity(capacity: mutable.Map[DateTime, Int], startMinute: DateTime) extends Function1[Int, mutable.Map[DateTime, Int]] {
  def apply(i: Int) = {
    val d = startMinute.plusMinutes(i)
    // A minute not yet recorded gets count 1.
    val n = capacity.get(d) match {
      case Some(number) => number + 1
      case None => 1
    }
    capacity += (d -> n)
  }
}
