/**
 * Appends four dependencies; %% adds the Scala binary suffix to play-slick, and scala-compiler
 * matches the scalaVersion setting.
 */
object LibraryDependenciesSettingImpl {
import sbt._
import Keys._

def sbtdef =     
libraryDependencies ++= List(
  "com.typesafe.play" %% "play-slick" % "0.8.0",
  "org.slf4j" % "slf4j-nop" % "1.7.7",
  "com.h2database" % "h2" % "1.3.170",
  "org.scala-lang" % "scala-compiler" % "2.10.4"
)
}
