package scala.annotation.effects

import scala.annotation.StaticAnnotation

/**
 * A privilege, used as an annotation (@io, or the case classes that the spec compiler writes).
 * One effect is lte another when the other grants at least what it asks: by default when it is of
 * the other's class; generated classes add the subtypes of their lattice.
 */
trait Effect extends StaticAnnotation {
  def lte(b: Effect): Boolean = b.getClass.isAssignableFrom(getClass)

  /** c resolves a class name; only effects with type parameters need it. */
  def lte(b: Effect, c: String => Class[_]): Boolean = lte(b)
}
