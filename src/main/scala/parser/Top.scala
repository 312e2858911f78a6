package parser

/**
 * Para el caso de un tope del lattice.
 * @param privilegios Una lista de objetos [[parser.Privilegio]].
 */
case class Top(privilegios: List[Privilegio]);
