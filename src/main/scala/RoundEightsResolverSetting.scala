/**
 * Appends one named Maven repository to resolvers, built with sbt's at syntax.
 */
object RoundEightsResolverSettingImpl {
import sbt._
import Keys._

def sbtdef =     
resolvers ++= Seq("RoundEights" at "https://maven.spikemark.net/roundeights")
}
