/*
 * Wraps one Type, the single-string case class of this package, as its only field.
 */
package parser

case class Ret(ret: Type)
