package parser

/**
 * Caso para listas de genéricos.
 * @param genericos Lista de objetos [[parser.Generico]].
 */
case class Genericos(genericos: List[Generico]);
