/*
 * Case class pairing an aerodrome name with a minute, used as a capacity-count key.
 */
package unnamed
    
import org.joda.time.DateTime

case class CapacityBlock(aerodrome: String, date: DateTime)
