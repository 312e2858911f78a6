/**
 * Adds the jdbc, anorm and cache modules from play.Play.autoImport to libraryDependencies with
 * ++=.
 */
object PlayModuleDependenciesSetting2Impl {
import sbt._
import Keys._
import play.Play.autoImport._

def sbtdef =     
libraryDependencies ++= Seq(
  jdbc,
  anorm,
  cache
)
}
