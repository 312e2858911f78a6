/*
 * Exposes a single sbt setting entry that declares the Play sbt plugin dependency.
 */
import sbt._

object PlayPluginDeclarationModule {
def sbtdef: Def.SettingsDefinition =                                                         addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.3.1")
}
