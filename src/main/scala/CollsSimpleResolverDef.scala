/*
 * Builds a settings entry that adds a Maven resolver pointing at the Sonatype releases repository.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object CollsSimpleResolverDefImpl { def sbtdef=DslEntry.fromSettingsDef(resolvers += "Sonatype OSS Snapshots" at
  "https://oss.sonatype.org/content/repositories/releases") }
