/*
 * Sets the project version to 3.1 in each project that enables play.Play.
 */
import sbt._
import sbt.Keys._

object ProjectVersion extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val  projectSettings = Seq(
    version := "3.1"
  )
}
