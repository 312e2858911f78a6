package parser

/**
 * Caso para tipos genéricos.
 * @param inGenerico Lista de objetos [[parser.InGenerico]].
 */
case class Generico(inGenerico: List[InGenerico]);
