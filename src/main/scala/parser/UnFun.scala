/*
 * Uncheck variant carrying a FunctionDef, replacing the null function default in UncheckAny.
 */
package parser

case class UnFun(override val function : FunctionDef) extends UncheckAny;
