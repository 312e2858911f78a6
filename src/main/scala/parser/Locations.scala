package parser

/**
 * Caso para listas de ubicaciones.
 * @param location Lista de objetos [[parser.Location]] separados por '||'.
 */
case class Locations(location: List[Location]);
