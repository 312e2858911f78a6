package scala.annotation.effects

/**
 * An effect with type parameters, such as throws[IOException]: tps holds, for each type parameter,
 * the names of its classes. Two effects of the same privilege compare position by position, each
 * class under the relation that the parameter's variance gives.
 */
trait EffectsWithGeneric extends Effect {
  val tps: List[List[String]]
  def privilegeName: String

  def getClassesByStringAt(i: Int)(c: String => Class[_]): List[Class[_]] = tps(i).map(c)
  def getClassesAt(i: Int)(c: String => Class[_]): List[Class[_]] = getClassesByStringAt(i)(c)

  /** a is related by rel to at least one of classes. */
  def lteOneTps(a: Class[_], classes: List[Class[_]], rel: (Class[_], Class[_]) => Boolean): Boolean =
    classes.exists(rel(a, _))

  def lteCovariant(a: Class[_], b: Class[_]): Boolean = b.isAssignableFrom(a)
  def lteContravariant(a: Class[_], b: Class[_]): Boolean = a.isAssignableFrom(b)
  def lteInvariant(a: Class[_], b: Class[_]): Boolean = a == b
  def lteCoContravariant(a: Class[_], b: Class[_]): Boolean = lteCovariant(a, b) || lteContravariant(a, b)

  /** Without a lattice of its own, an effect is under another of the same privilege whose
    * classes cover its own, covariantly, at every position. */
  override def lte(b: Effect, c: String => Class[_]): Boolean = b match {
    case g: EffectsWithGeneric if g.privilegeName == privilegeName && g.tps.length == tps.length =>
      tps.indices.forall(i => getClassesAt(i)(c).forall(lteOneTps(_, g.getClassesAt(i)(c), lteCovariant)))
    case _ => false
  }
}
