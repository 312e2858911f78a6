/*
 * Holds a setting, typed as SettingsDefinition, that limits logging to warnings and errors.
 */
import sbt._
import Keys._

object LogLevelWarnDefImpl {
  val definition: Def.SettingsDefinition = logLevel := Level.Warn
}
