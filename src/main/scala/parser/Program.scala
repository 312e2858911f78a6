package parser

/**
 * Caso que define programas.
 * @param nombre Variable de clase tipo [[parser.Name]].
 * @param privilegios Variable de clase tipo [[parser.Privilegios]].
 * @param disciplina Variable de clase tipo [[parser.Pointcuts]].
 * @param lattice Variable de clase tipo [[parser.Lattice]].
 * @param uncheck Variable de clase tipo [[parser.Unchecks]].
 */
case class Program(nombre: Name, privilegios: Privilegios, disciplina: Pointcuts, lattice: Lattice, uncheck: Option[Unchecks]) extends Statement;
