package parser

/**
 * Caso que define listas de argumentos.
 * @param argumentos Lista de objetos [[parser.Argumento]].
 * @param argsVariables Condición para aceptar listas de argumentos de longitudes variables.
 */
case class Argumentos(argumentos: List[Argumento], argsVariables: Boolean);
