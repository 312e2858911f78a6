/*
 * Holds the mutable fields that FunctionDef and FunctionCall both fill from a parsed def or call
 * join point.
 */
package parser

abstract class Function {
  var clase: Location;
  var generico : Option[Generico];
  var arg : Option[Argumentos];
  var returnType : Option[ReturnType];
  var comodin: Boolean;
}
