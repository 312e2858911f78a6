package parser

/**
 * Para definir funciones.
 * @param clase Objeto [[parser.Location]].
 * @param generico Objeto [[parser.Generico]].
 * @param arg Objeto [[parser.Argumentos]].
 * @param returnType Objeto [[parser.ReturnType]].
 * @param comodin Condición para aceptar comodines.
 */
case class FunctionDef(override var clase: Location,
                       override var generico: Option[Generico],
                       override var arg: Option[Argumentos],
                       override var returnType: Option[ReturnType],
                       override var comodin: Boolean) extends Function;
