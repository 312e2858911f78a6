/*
 * Accepts dates whose weekday character in frequency is '1', Monday at index 0.
 */
package unnamed
import org.joda.time.DateTime

class FrequencyFilter(frequency: String) extends Function1[DateTime, Boolean] {
  def apply(date: DateTime) = frequency(date.getDayOfWeek - 1) == '1'
}
