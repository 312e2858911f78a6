/*
 * Pins scalaVersion to 2.10.4 for each Play project; SlickDependencies adds a scala-compiler of
 * the same version.
 */
import sbt._
import sbt.Keys._

object ProjectScalaVersion extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val projectSettings = Seq(
    scalaVersion := "2.10.4"
  )

}
