/*
 * Exposes a single sbt setting entry that registers the ScalaMeter framework class in
 * testFrameworks.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object ScalaMeterTestFrameworkModule {
def sbtdef: DslEntry =     testFrameworks += new TestFramework("org.scalameter.ScalaMeterFramework")
}
