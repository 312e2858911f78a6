/*
 * Two objects return the same sbt-echo-play plugin declaration, one from a parameterless def and
 * one from a def with empty parentheses.
 */
import sbt._

object EchoPlayPluginDeclarationModule {
def sbtdef: Def.SettingsDefinition =                              addSbtPlugin("com.typesafe.sbt" % "sbt-echo-play" % "0.1.5")
}

import sbt._

object EchoPlayPluginDeclaration {
  def sbtdef(): Def.SettingsDefinition = addSbtPlugin("com.typesafe.sbt" % "sbt-echo-play" % "0.1.5")
}
