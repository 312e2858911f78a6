/*
 * Holds one string in a case class that can stand wherever a Statement is expected.
 */
package parser


case class Name(name: String) extends Statement
