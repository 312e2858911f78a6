/*
 * Gives the compiler plugin named effects the domain DBAccess in every project that enables
 * play.Play.
 */
import sbt._
import sbt.Keys._

object EffectsDomainOption extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val  projectSettings = Seq(
    scalacOptions += "-P:effects:domains:DBAccess"
  )
}
