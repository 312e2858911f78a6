/*
 * Yields an sbt setting that points artifactPath at a fixed absolute XML file.
 */
import sbt._
import Keys._

object ArtifactPathOverrideAlt {
  def sbtdef(): Def.SettingsDefinition = artifactPath := file("/private/var/folders/07/xslyvcwd123gqzdzkscq5bz00000gn/T/sbt-structure2542320958704701907.xml")
}
