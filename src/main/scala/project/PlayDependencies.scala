/*
 * Adds Play's jdbc, anorm and cache modules as dependencies of each project that enables
 * play.Play.
 */
import sbt._
import sbt.Keys._
import play.Play.autoImport._

object PlayDependencies extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val  projectSettings = Seq(
    libraryDependencies ++= Seq(jdbc, anorm, cache)
  )
}
