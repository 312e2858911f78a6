/*
 * Exposes a settings definition that adds the sbt-idea plugin to the build definition.
 */
import sbt._

object SbtIdeaPluginDeclarationBModule {
def sbtdef: Def.SettingsDefinition =     addSbtPlugin("com.github.mpeltonen" % "sbt-idea" % "1.5.2")
}
