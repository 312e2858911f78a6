package parser
        
/**
 * En el caso de [[parser.Lattice]] para acceder a las combinaciones de relaciones entre miembros del mismo.
 * @param op1 Objeto [[parser.Privilegio]].
 * @param operador Objeto [[parser.Operador]].
 * @param op2 Objeto [[parser.Privilegio]].
 */
case class Compara(op1: Privilegio, operador: Operador, op2: Privilegio);
