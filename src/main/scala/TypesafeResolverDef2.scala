/*
 * Holds a setting that appends a named release repository to the resolvers.
 */
import sbt._
import Keys._

object TypesafeResolverDefImpl2 {
  val definition = (resolvers += "Typesafe repository" at "https://repo.typesafe.com/typesafe/releases/")
}
