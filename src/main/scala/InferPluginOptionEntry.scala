/*
 * Appends a -Xplugin option that loads a compiler plugin jar to scalacOptions, packaged as a
 * positioned sbt DslEntry.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry
import sbt.std.FullInstance

object InferPluginOptionHolder {
  def sbtdef: DslEntry =
    DslEntry.fromSettingsDef(
      scalacOptions.append1(
        FullInstance.pure(() => "-Xplugin:lib/infer.jar"),
        LinePosition("/Users/devuser/Dropbox/U/2013-2/Scala/tesisTests/CollsSimpleHO/build.sbt", 19)))
}
