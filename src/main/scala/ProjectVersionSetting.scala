import sbt._
import Keys._
import sbt.internals.DslEntry

object ProjectVersionSettingModule {
/**
 * Version string attached to every artifact and descriptor this project publishes.
 */
def sbtdef: DslEntry =     version := "0.1"
}
