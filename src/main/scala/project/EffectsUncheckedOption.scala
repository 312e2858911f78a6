/*
 * Gives the effects compiler plugin a colon-separated list of name patterns to leave unchecked, in
 * every project that enables play.Play.
 */
import sbt._
import sbt.Keys._

object EffectsUncheckedOption extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val  projectSettings = Seq(
    scalacOptions += "-P:effects:unchecks:println*:play.*:controllers.*:java.*:org.joda.time.*:util.*:info.bliki.*:scala.(?!Function)*:scala.Function*.tupled*:views.html.helper.*"
  )
}
