/**
 * Uses += to pass the effects plugin one -P option holding a colon-separated list of package and
 * name patterns.
 */
object EffectsScalacOptionSetting2Impl {
import sbt._
import Keys._

def sbtdef =     
scalacOptions += "-P:effects:unchecks:println*:play.*:controllers.*:java.*:org.joda.time.*:util.*:info.bliki.*:scala.(?!Function)*:scala.Function*.tupled*:views.html.helper.*"
}
