/*
 * Exposes the echoPlaySettings sequence from SbtEchoPlay unchanged as a settings definition.
 */
import sbt._

object EchoPlaySettingsAltDefImpl { def sbtdef: Def.SettingsDefinition=com.typesafe.sbt.SbtEchoPlay.echoPlaySettings }
