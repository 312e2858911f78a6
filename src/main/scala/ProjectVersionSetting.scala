/*
 * Two objects assign version different values, so the sbtdef the build uses decides which one
 * holds.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object ProjectVersionSettingModule {
def sbtdef: DslEntry =     version := "0.1"
}

object ProjectVersionSettingImpl {
import sbt._
import Keys._

def sbtdef =     
version := "3.1"
}
