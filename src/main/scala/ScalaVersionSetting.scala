/**
 * Sets scalaVersion with :=, matching the version of the scala-compiler dependency.
 */
object ScalaVersionSettingImpl {
import sbt._
import Keys._

def sbtdef =     
scalaVersion := "2.10.4"
}
