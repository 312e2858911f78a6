/*
 * Wraps one operator string; two instances are equal when their strings are equal.
 */
package parser

case class Operador(operador: String)
