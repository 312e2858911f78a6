/**
 * Uses ++= to add four dependencies; only play-slick uses %%, so only it gets the Scala-version
 * suffix.
 */
object LibraryDependenciesSetting2Impl {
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
