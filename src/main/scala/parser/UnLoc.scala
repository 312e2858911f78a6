package parser

/*
 * Caso de UncheckAny para ubicaciones
 */
case class UnLoc(override val location : Location) extends UncheckAny ;
