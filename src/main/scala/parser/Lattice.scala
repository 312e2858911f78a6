package parser

/**
 * Caso para lattice.
 * @param top Objeto [[parser.Top]]
 * @param bottom Objeto [[parser.Bottom]]
 * @param comparation Lista de objetos [[parser.Compara]].
 */
case class Lattice(top: Top, bottom: Bottom, comparation: List[Compara]) extends Statement;
