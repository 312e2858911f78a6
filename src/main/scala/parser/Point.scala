/*
 * Wraps a single Function value in an immutable case class with value-based equality.
 */
package parser

case class Point(funcion: Function)
