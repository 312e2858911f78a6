/*
 * Builds a settings entry that adds the Scala compiler 2.10.4 library as a dependency.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object PlaygroundCompilerDependencyDefImpl { def sbtdef=DslEntry.fromSettingsDef(libraryDependencies ++= List("org.scala-lang" % "scala-compiler" % "2.10.4")) }
