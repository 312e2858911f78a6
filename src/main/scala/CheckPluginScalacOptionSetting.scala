/**
 * Appends a scalac flag that loads the compiler plugin jar at lib/check.jar.
 */
object CheckPluginScalacOptionSettingImpl {
import sbt._
import Keys._

def sbtdef =                                   scalacOptions += "-Xplugin:lib/check.jar"
}
