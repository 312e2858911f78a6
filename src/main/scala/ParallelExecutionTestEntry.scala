/*
 * Turns off parallel execution for the Test configuration only, wrapping that scoped setting in a
 * positioned sbt DslEntry.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry
import sbt.std.InitializeInstance

object ParallelExecutionTestHolder {
  def sbtdef: DslEntry =
    DslEntry.fromSettingsDef(
      (parallelExecution in Test).set(
        InitializeInstance.pure(() => false),
        LinePosition("/Users/devuser/Dropbox/U/2013-2/Scala/tesisTests/CollsSimpleHO/build.sbt", 16)))
}
