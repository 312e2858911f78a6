package parser

/**
 * Un caso para nuestros uncheckAny
 */
case class Unchecks( unchecks: List[Uncheck]) extends Statement;
