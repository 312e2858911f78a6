/*
 * Holds a setting that appends a named Maven repository to the resolvers.
 */
import sbt._
import Keys._

object SonatypeResolverDefImpl {
  val definition = resolvers += 
    "Sonatype OSS Snapshots" at "https://oss.sonatype.org/content/repositories/releases"
}
