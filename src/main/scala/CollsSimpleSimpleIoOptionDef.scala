/*
 * Builds a settings entry passing the effects plugin its simpleIO domain option.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object CollsSimpleSimpleIoOptionDefImpl { def sbtdef=DslEntry.fromSettingsDef(
    scalacOptions += "-P:effects:domains:simpleIO"
  ) }
