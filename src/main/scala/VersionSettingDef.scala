/*
 * Sets the project version to "0.1", replacing any value set earlier.
 */
import sbt._
import Keys._

object VersionSettingDefImpl {
  val definition = version := "0.1"
}
