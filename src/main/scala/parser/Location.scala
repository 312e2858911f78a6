package parser

/**
 * Un caso para ubicaciones.
 * @param location Lista de strings con los campos de una ubicación.
 * @param comodin Condición para aceptar comodines. 
 */
case class Location(location: List[String], comodin: Boolean, comoodinMedio: Boolean);
