package parser

/**
 * Clase padre de [[parser.Program]],[[parser.Privilegios]],[[parser.Pointcuts]],[[parser.Lattice]],[[parser.Unchecks]]
 */
abstract class Statement;
