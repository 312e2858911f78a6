/*
 * Yields a setting that appends a named release repository to resolvers, keeping the existing
 * ones.
 */
import sbt._
import Keys._

object TypesafeResolverRegistration {
  def sbtdef(): Def.SettingsDefinition = resolvers += "Typesafe repository" at "https://repo.typesafe.com/typesafe/releases/"
}
