/*
 * Appends scalameter to libraryDependencies; %% appends the Scala binary version to the artifact.
 */
import sbt._
import Keys._

object ScalaMeterDependencyDefImpl {
  val definition = 
    libraryDependencies += "com.storm-enroute" %% "scalameter" % "0.6"
}
