package parser

/**
 * Definición del tipo de un retorno.
 * @param ret Objeto [[parser.Ret]].
 * @param gen Objeto [[parser.Genericos]].
 * @param comp Un objeto [[parser.Comp]].
 */
case class ReturnType(ret: Ret, gen: Option[Genericos], comp: Option[Comp]);
