/*
 * Wraps a setting that sets the project name to collsSimpleSE.
 */
import sbt._
import sbt.Keys._
import sbt.internals.DslEntry

object NameSettingModule {
  def buildSetting = DslEntry.fromSettingsDef(name := "collsSimpleSE")
}
