/*
 * Wraps a single Privilegio value in an immutable case class with value-based equality.
 */
package parser

case class Bottom(bottom: Privilegio)
