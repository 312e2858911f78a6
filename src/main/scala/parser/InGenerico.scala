package parser

/**
 * Caso para tipos "inner generic".
 * @param varianza Varianza.
 * @param tipo Objeto [[parser.Type]].
 * @param compGenerico Opcional, se define dentro de una comparación.
 */
case class InGenerico(varianza: Option[String], tipo: Type, compGenerico: Option[Comp]);
