package parser

/*
 * Clase base de UnLoc y UnFun
 */
abstract class UncheckAny {

/**
 * Each subclass overrides only one of these, and the other stays null.
 */
val location : Location = null;
val function : FunctionDef = null;
}
