package parser

/**
 * Caso para joinpoints.
 * @param point Objeto [[parser.Point]].
 * @param within Lista de objetos [[parser.Within]].
 */
case class Joinpoint(point: Point, within: List[Within]);
