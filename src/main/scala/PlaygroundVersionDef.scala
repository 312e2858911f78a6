/*
 * Builds a settings entry that sets the project version to 0.1.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object PlaygroundVersionDefImpl { def sbtdef=DslEntry.fromSettingsDef(version := "0.1") }
