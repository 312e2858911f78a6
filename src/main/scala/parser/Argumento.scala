package parser

/**
 * Caso para definir argumentos.
 * @param argumento Objeto [[parser.Type]].
 * @param operacion Objeto [[parser.Comp]].
 */
case class Argumento(argumento: Type, operacion: Option[Comp]);
