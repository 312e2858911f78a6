/*
 * Builds a settings entry that adds the ScalaMeter 0.6 dependency, cross-versioned by %%.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object CollsSimpleScalaMeterDefImpl { def sbtdef=DslEntry.fromSettingsDef(libraryDependencies += "com.storm-enroute" %% "scalameter" % "0.6") }
