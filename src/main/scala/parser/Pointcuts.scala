/*
 * Holds the pointcuts section as a Statement, with at least one Pointcut when the parser builds
 * it.
 */
package parser

case class Pointcuts(pointcuts: List[Pointcut]) extends Statement;
