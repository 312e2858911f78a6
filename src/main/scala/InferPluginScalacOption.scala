/*
 * Exposes a single sbt setting entry that appends the infer plugin jar to scalacOptions.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object InferPluginScalacOptionModule {
def sbtdef: DslEntry =                                                         scalacOptions += "-Xplugin:lib/infer.jar"
}
