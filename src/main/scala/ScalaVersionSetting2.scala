/**
 * Uses := to fix scalaVersion, which replaces any value set earlier.
 */
object ScalaVersionSetting2Impl {
import sbt._
import Keys._

def sbtdef =     
scalaVersion := "2.10.4"
}
