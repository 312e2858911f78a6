/*
 * Lazily defines the base-directory project with the PlayScala plugin enabled.
 */
import sbt._

object RootProjectCopyModule {
  lazy val root = (project in file(".")).enablePlugins(play.PlayScala)
}
