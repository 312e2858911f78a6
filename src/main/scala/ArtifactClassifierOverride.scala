/*
 * Yields an sbt setting that sets the artifact classifier to "download".
 */
import sbt._
import Keys._

object ArtifactClassifierOverride {
  def sbtdef(): Def.SettingsDefinition = artifactClassifier := Some("download")
}
