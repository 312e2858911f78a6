/**
 * Appends Play's jdbc, anorm and cache module dependencies, which are brought in through
 * play.Play.autoImport.
 */
object PlayModuleDependenciesSettingImpl {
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
