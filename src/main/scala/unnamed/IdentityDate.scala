/*
 * Function returning each date unchanged, for places expecting a date mapping.
 */
package unnamed
import org.joda.time.DateTime

class IdentityDate() extends Function1[DateTime, DateTime] {
  def apply(date: DateTime) = date
}
