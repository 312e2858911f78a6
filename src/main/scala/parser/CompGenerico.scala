package parser

/**
 * Caso para comparaciones genéricas entre un [[parser.Operador]] y un [[parser.Type]].
 * @param operador Objeto [[parser.Operador]].
 * @param tipo Objeto [[parser.Type]].
 */
case class CompGenerico(operador: Operador, tipo: Type);
