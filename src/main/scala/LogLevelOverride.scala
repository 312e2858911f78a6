/*
 * Yields a setting that sets logLevel to Warn, so only warnings and errors are logged.
 */
import sbt._
import Keys._

object LogLevelOverride {
  def sbtdef(): Def.SettingsDefinition = logLevel := Level.Warn
}
