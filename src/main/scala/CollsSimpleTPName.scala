/*
 * Exposes a single sbt setting entry that assigns the project name; the parentheses leave the
 * value unchanged.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object CollsSimpleTPNameModule {
def sbtdef: DslEntry =     (name := "collsSimpleTP")
}
