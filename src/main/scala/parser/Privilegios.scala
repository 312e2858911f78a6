package parser

/**
 * Caso para listas de privilegios.
 * @param privs Lista de objetos [[parser.Privilegio]].
 */
case class Privilegios(privs: List[Privilegio]) extends Statement;
