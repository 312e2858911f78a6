import sbt._

object EchoPlayPluginDeclarationModule {
/**
 * Supplies the echoPlaySettings used elsewhere, so that import depends on this plugin.
 */
def sbtdef: Def.SettingsDefinition =                              addSbtPlugin("com.typesafe.sbt" % "sbt-echo-play" % "0.1.5")
}
