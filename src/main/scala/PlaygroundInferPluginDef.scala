/*
 * Builds a settings entry that loads the compiler plugin jar lib/infer.jar via scalacOptions.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object PlaygroundInferPluginDefImpl { def sbtdef=DslEntry.fromSettingsDef(
    scalacOptions += "-Xplugin:lib/infer.jar"
  ) }
