/*
 * Exposes a settings definition that declares the same sbt-idea plugin dependency.
 */
import sbt._

object SbtIdeaPluginDeclarationCModule {
def sbtdef: Def.SettingsDefinition =     addSbtPlugin("com.github.mpeltonen" % "sbt-idea" % "1.5.2")
}
