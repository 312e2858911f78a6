/*
 * Exposes a single sbt setting entry that makes tests in the Test configuration run sequentially.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object TestParallelExecutionDisabledModule {
def sbtdef: DslEntry =     parallelExecution in Test := false
}
