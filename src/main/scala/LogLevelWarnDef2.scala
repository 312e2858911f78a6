/*
 * Holds a setting that limits sbt logging to warnings and errors.
 */
import sbt._
import Keys._

object LogLevelWarnDefImpl2 {
  val definition = (logLevel := Level.Warn)
}
