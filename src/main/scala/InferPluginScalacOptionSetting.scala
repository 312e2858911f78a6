/**
 * Appends a scalac flag that loads the compiler plugin jar at lib/infer.jar.
 */
object InferPluginScalacOptionSettingImpl {
import sbt._
import Keys._

def sbtdef =                                   scalacOptions += "-Xplugin:lib/infer.jar"
}
