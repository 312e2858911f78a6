/*
 * Loads a scalac plugin from lib/infer.jar in every project that enables play.Play.
 */
import sbt._
import sbt.Keys._

object InferPluginOption extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val  projectSettings = Seq(
    scalacOptions += "-Xplugin:lib/infer.jar"
  )
}
