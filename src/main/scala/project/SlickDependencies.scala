/*
 * Adds play-slick, a no-op slf4j binding, the H2 database and scala-compiler to each Play project;
 * scala-compiler's 2.10.4 matches the scalaVersion set in ProjectScalaVersion, so change both
 * together.
 */
import sbt._
import sbt.Keys._

object SlickDependencies extends AutoPlugin {
  override def requires = play.Play
  override def trigger = AllRequirements

  override lazy val projectSettings = Seq(
    libraryDependencies ++= List("com.typesafe.play" %% "play-slick" % "0.8.0", "org.slf4j" % "slf4j-nop" % "1.7.7", "com.h2database" % "h2" % "1.3.170", "org.scala-lang" % "scala-compiler" % "2.10.4")
  )
}
