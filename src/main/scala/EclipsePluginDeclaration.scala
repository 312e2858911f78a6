/*
 * Yields a setting that adds the sbteclipse plugin, pinned to the given version.
 */
import sbt._

object EclipsePluginDeclaration {
  def sbtdef(): Def.SettingsDefinition = addSbtPlugin("com.typesafe.sbteclipse" % "sbteclipse-plugin" % "2.3.0")
}
