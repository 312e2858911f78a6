/*
 * Predicate true for dates up to and including to.
 */
package unnamed
import org.joda.time.DateTime

class NotAfter(to: DateTime) extends Function1[DateTime, Boolean] {
  def apply(x: DateTime) = {
    !x.isAfter(to)
  }
}
