/*
 * Holds an sbt setting that registers the Play sbt plugin for the build.
 */
import sbt._

object PlayPluginDefImpl {
  val definition = addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.3.1")
}
