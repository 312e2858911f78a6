// Stand-in of Play's sbt plugin 2.3.1 (not served): the plugins that a Play build enables and the
// modules that its autoImport names.
package play

import sbt._

object Play extends AutoPlugin {
  object autoImport {
    val jdbc = "com.typesafe.play" %% "play-jdbc" % "2.3.1"
    val anorm = "com.typesafe.play" %% "anorm" % "2.3.1"
    val cache = "com.typesafe.play" %% "play-cache" % "2.3.1"
  }
}

object PlayScala extends AutoPlugin {
  override def requires = Play
}
