/*
 * Holds a setting that limits sbt logging to warnings and errors.
 */
import sbt._
import sbt.Keys._

object LogLevelWarnDefImpl3 {
  val definition = (logLevel := Level.Warn)
}
