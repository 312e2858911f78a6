/*
 * Function that moves each given date forward by the fixed period step.
 */
package unnamed
import org.joda.time.{Period, DateTime}

class AddStep(step: Period) extends Function1[DateTime, DateTime] {
  def apply(x: DateTime) = {
    x.plus(step)
  }
}
