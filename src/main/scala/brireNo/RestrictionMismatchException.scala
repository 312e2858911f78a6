/*
 * Builds a privilege exception whose message reports one effect set, comma-joined, as missing
 * privileges at both the localized and outermost restriction.
 */
package brireNo

import brireNo.BrireNo._
import scala.annotation.effects.Effect

/**
 * Both position strings are placed in the message as given, and no cause is passed on.
 */
class RestrictionMismatchException ( newval: Set[Effect], infoLocal: String, infoOutermost: String ) extends EffectPrivilegeException(
"\n\tThe localized restriction to \""+newval.mkString(",")+"\" doesn't have all the required privileges"+
"\n"+infoLocal+
"\n\tThe outermost restriction to \""+newval.mkString(",")+"\" doesn't have all the required privileges"+
"\n"+infoOutermost
)
