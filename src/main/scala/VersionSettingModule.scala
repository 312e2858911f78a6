/*
 * Wraps a setting that sets the project version to 0.1.
 */
import sbt._
import sbt.Keys._
import sbt.internals.DslEntry

object VersionSettingModule {
  def buildSetting = DslEntry.fromSettingsDef(version   := "0.1")
}
