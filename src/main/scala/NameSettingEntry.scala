/*
 * Sets the project name to a constant string, exposed as a DslEntry that carries its build-file
 * position.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry
import sbt.std.InitializeInstance

object NameSettingHolder {
  def sbtdef: DslEntry =
    DslEntry.fromSettingsDef(
      name.set(
        InitializeInstance.pure(() => "collsSimpleHO"),
        LinePosition("/Users/devuser/Dropbox/U/2013-2/Scala/tesisTests/CollsSimpleHO/build.sbt", 1)))
}
