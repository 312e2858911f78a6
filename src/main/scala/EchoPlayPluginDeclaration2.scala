/*
 * Yields a setting that adds sbt-echo-play as an sbt plugin dependency, pinned to one version.
 */
import sbt._

object EchoPlayPluginDeclaration2 {
  def sbtdef(): Def.SettingsDefinition = addSbtPlugin("com.typesafe.sbt" % "sbt-echo-play" % "0.1.5")
}
