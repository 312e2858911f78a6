/**
 * Uses += to add the lib/check.jar plugin flag to scalacOptions, keeping any options already set.
 */
object CheckPluginScalacOptionSetting2Impl {
import sbt._
import Keys._

def sbtdef =                                   scalacOptions += "-Xplugin:lib/check.jar"
}
