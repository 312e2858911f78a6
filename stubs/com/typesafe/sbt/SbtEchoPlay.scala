// Stand-in of the sbt-echo-play plugin (not served): its settings are none here.
package com.typesafe.sbt

import sbt.Def

object SbtEchoPlay {
  val echoPlaySettings: Def.SettingsDefinition = Def.SettingList(Nil)
}
