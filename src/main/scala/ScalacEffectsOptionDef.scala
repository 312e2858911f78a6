/*
 * Appends one plugin option, carrying a package-pattern argument, to the Scala compiler options.
 */
import sbt._
import Keys._

object ScalacEffectsOptionDefImpl {
  val definition = scalacOptions += "-P:effects:unchecks:java.*:scala.(?!Function)*"
}
