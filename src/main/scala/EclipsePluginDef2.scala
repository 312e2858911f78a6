/*
 * Holds an sbt setting that registers the sbteclipse plugin as a build plugin.
 */
import sbt._

object EclipsePluginDefImpl2 {
  val definition = addSbtPlugin("com.typesafe.sbteclipse" % "sbteclipse-plugin" % "2.3.0")
}
