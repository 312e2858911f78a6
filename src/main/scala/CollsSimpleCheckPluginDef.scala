/*
 * Builds a settings entry that loads the compiler plugin jar lib/check.jar via scalacOptions.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object CollsSimpleCheckPluginDefImpl { def sbtdef=DslEntry.fromSettingsDef(
    scalacOptions += "-Xplugin:lib/check.jar"
  ) }
