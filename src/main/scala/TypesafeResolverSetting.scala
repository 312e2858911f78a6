/*
 * Exposes a settings definition that appends the named Typesafe releases repository to resolvers.
 */
import sbt._
import Keys._

object TypesafeResolverSettingModule {
def sbtdef: Def.SettingsDefinition =     resolvers += "Typesafe repository" at "https://repo.typesafe.com/typesafe/releases/"
}
