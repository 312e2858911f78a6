/*
 * Holds an sbt setting registering the sbteclipse plugin; the parentheses change nothing.
 */
import sbt._

object EclipsePluginDefImpl3 {
  val definition = (addSbtPlugin("com.typesafe.sbteclipse" % "sbteclipse-plugin" % "2.3.0"))
}
