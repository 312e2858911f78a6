/*
 * Exposes a single sbt setting entry that turns on autoCompilerPlugins.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object AutoCompilerPluginsEnabledModule {
def sbtdef: DslEntry =     autoCompilerPlugins := true
}
