/*
 * One pointcuts entry: a join point, an operation, at least one privilege as parsed, then zero or
 * more within clauses.
 */
package parser

case class Pointcut(joinpoint: Joinpoint, operation: Operation, priv: List[Privilegio], withins: List[Within]);
