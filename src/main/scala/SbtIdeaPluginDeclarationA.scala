/*
 * Exposes a settings definition that declares the sbt-idea plugin as a build dependency.
 */
import sbt._

object SbtIdeaPluginDeclarationAModule {
def sbtdef: Def.SettingsDefinition =     addSbtPlugin("com.github.mpeltonen" % "sbt-idea" % "1.5.2")
}
