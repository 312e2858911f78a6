package parser

/**
 * Clase que contiene un objeto de tipo [[parser.Type]]
 * @param anot Objeto [[parser.Type]].
 */
case class Anotacion(anot: Type)
{
  /**
   * Res is the same Type as anot under a second name.
   */
  val res = anot;
}
