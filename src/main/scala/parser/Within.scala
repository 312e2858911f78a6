/*
 * Wraps a single Locations value, kept in the field location, as an immutable case class.
 */
package parser

case class Within(location: Locations)
