/*
 * Appends a -P option that passes a domain argument to the effects compiler plugin, wrapped as a
 * positioned DslEntry.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry
import sbt.std.FullInstance

object SimpleIoEffectsOptionHolder {
  def sbtdef: DslEntry =
    DslEntry.fromSettingsDef(
      scalacOptions.append1(
        FullInstance.pure(() => "-P:effects:domains:simpleIO"),
        LinePosition("/Users/devuser/Dropbox/U/2013-2/Scala/tesisTests/CollsSimpleHO/build.sbt", 23)))
}
