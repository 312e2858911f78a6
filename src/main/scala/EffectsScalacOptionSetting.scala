/**
 * Appends one -P option for the effects plugin, carrying a colon-separated list of package and
 * name patterns, some with wildcards or regex lookaheads.
 */
object EffectsScalacOptionSettingImpl {
import sbt._
import Keys._

def sbtdef =     
scalacOptions += "-P:effects:unchecks:println*:play.*:controllers.*:java.*:org.joda.time.*:util.*:info.bliki.*:scala.(?!Function)*:scala.Function*.tupled*:views.html.helper.*"
}
