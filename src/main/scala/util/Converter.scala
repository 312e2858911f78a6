/*
 * Converts nautical miles to meters at 1852 meters per nautical mile.
 */
package util

object Converter {
  def NM2Meters(nm: Double): Double = 1852*nm
}
