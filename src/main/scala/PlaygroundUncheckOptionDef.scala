/*
 * Builds a settings entry passing the effects plugin an unchecks option with colon-separated
 * patterns.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object PlaygroundUncheckOptionDefImpl { def sbtdef=DslEntry.fromSettingsDef(
    scalacOptions += "-P:effects:unchecks:java.*:scala.(?!Function)*"
  ) }
