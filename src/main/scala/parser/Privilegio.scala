package parser

/**
 * Definición de un privilegio.
 * @param anot Un objeto [[parser.Anotacion]].
 * @param gen Un objeto [[parser.Genericos]].
 */
case class Privilegio(anot: Anotacion, gen: Genericos);
