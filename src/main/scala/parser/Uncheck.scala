/*
 * Wraps a single UncheckAny value in an immutable case class with value-based equality.
 */
package parser

case class Uncheck(uncheck: UncheckAny)
