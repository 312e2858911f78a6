/*
 * Wraps a setting that appends the scala-compiler 2.10.3 artifact to libraryDependencies.
 */
import sbt._
import sbt.Keys._
import sbt.internals.DslEntry

object LibraryDependenciesModule {
  def buildSetting = {
    DslEntry.fromSettingsDef(libraryDependencies ++= List("org.scala-lang" % "scala-compiler" % "2.10.3"))
  }
}
