/*
 * Wraps a setting that passes an option to the effects compiler plugin.
 */
import sbt._
import sbt.Keys._
import sbt.internals.DslEntry

object ScalacOptionsModule {
  def buildSetting = DslEntry.fromSettingsDef(scalacOptions += "-P:effects:domains:simpleSEIO")
}
