/*
 * Exposes, as an sbt settings definition, the echoPlaySettings sequence that is imported from
 * SbtEchoPlay.
 */
import sbt._
import com.typesafe.sbt.SbtEchoPlay._

object EchoPlaySettingsModule {
def sbtdef: Def.SettingsDefinition =     echoPlaySettings
}
