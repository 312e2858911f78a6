/*
 * Adds a Maven resolver named RoundEights to each project that enables play.Play, so dependencies
 * can be fetched from that repository.
 */
import sbt._
import sbt.Keys._

object RoundEightsResolver extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val projectSettings = Seq(
    resolvers ++= Seq("RoundEights" at "https://maven.artifacts.example/releases")
  )

}
