/*
 * Adds the ScalaMeter library to libraryDependencies; %% appends the Scala binary version to the
 * artifact name before resolution.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry
import sbt.std.InitializeInstance

object ScalaMeterDependencyHolder {
  def sbtdef: DslEntry =
    DslEntry.fromSettingsDef(
      libraryDependencies.append1(
        InitializeInstance.pure(() => "com.storm-enroute" %% "scalameter" % "0.6"),
        LinePosition("/Users/devuser/Dropbox/U/2013-2/Scala/tesisTests/CollsSimpleHO/build.sbt", 12)))
}
