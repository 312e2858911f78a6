/*
 * Wraps a single sbt setting, autoCompilerPlugins set to true, as a DslEntry tagged with its
 * build-file position.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry
import sbt.std.InitializeInstance

object AutoCompilerPluginsHolder {
  def sbtdef: DslEntry =
    DslEntry.fromSettingsDef(
      autoCompilerPlugins.set(
        InitializeInstance.pure(() => true),
        LinePosition("/Users/devuser/Dropbox/U/2013-2/Scala/tesisTests/CollsSimpleHO/build.sbt", 5)))
}
