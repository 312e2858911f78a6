/*
 * Wraps one string in an immutable case class; Ret holds an instance as its field.
 */
package parser

case class Type(tipo: String)
