/*
 * Declares the project rooted at the current directory and enables PlayScala.
 */
import sbt._

object RootProjectModule {
  lazy val root = (project in file(".")).enablePlugins(play.PlayScala)
}
