/*
 * Exposes a single sbt setting entry that appends the check plugin jar to scalacOptions.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object CheckPluginScalacOptionModule {
def sbtdef: DslEntry =                                                         scalacOptions += "-Xplugin:lib/check.jar"
}
