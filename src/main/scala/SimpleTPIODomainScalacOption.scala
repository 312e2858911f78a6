/*
 * Exposes a single sbt setting entry that passes a domain option to the effects compiler plugin.
 */
import sbt._
import Keys._
import sbt.internals.DslEntry

object SimpleTPIODomainScalacOptionModule {
def sbtdef: DslEntry =                                                         scalacOptions += "-P:effects:domains:simpleTPIO"
}
