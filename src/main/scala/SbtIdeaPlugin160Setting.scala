/*
 * Exposes a single sbt setting entry that declares the sbt-idea plugin dependency.
 */
import sbt._
import sbt.internals.DslEntry

object SbtIdeaPlugin160SettingModule {
def sbtdef: DslEntry =                                                         addSbtPlugin("com.github.mpeltonen" % "sbt-idea" % "1.6.0")
}
