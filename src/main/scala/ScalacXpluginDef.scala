/*
 * Appends a compiler option loading the plugin jar at lib/check.jar.
 */
import sbt._
import Keys._

object ScalacXpluginDefImpl {
  val definition = scalacOptions += "-Xplugin:lib/check.jar"
}
