/*
 * Wraps one string in an immutable case class, compared and hashed by that string.
 */
package parser

case class Operation(operacion: String)
