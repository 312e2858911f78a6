/*
 * Pairs a relational Operador with a Location, replacing the null defaults in Comp.
 */
package parser

case class CompLocation(override val operador: Operador, override val location: Location)  extends Comp;
