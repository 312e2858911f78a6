package parser

/**Clase abstracta base de [[parser.CompLocation]]*/
abstract class Comp
{
  /**
   * Both default to null unless a subclass overrides them.
   */
  val operador : Operador = null;
  val location : Location = null;
}
