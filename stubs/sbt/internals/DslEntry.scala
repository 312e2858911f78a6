// Stand-in of sbt 0.13 (not served): a line of a build.sbt.
package sbt.internals

import sbt.Def.SettingsDefinition

case class DslEntry(definition: SettingsDefinition) {
  def settings = definition.settings
}

object DslEntry {
  implicit def fromSettingsDef(definition: SettingsDefinition): DslEntry = DslEntry(definition)
}
