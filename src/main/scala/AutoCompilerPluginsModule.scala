/*
 * Wraps the setting that turns autoCompilerPlugins on as an sbt DSL entry.
 */
import sbt._
import sbt.Keys._
import sbt.internals.DslEntry

object AutoCompilerPluginsModule {
  def buildSetting = DslEntry.fromSettingsDef(autoCompilerPlugins := true)
}
