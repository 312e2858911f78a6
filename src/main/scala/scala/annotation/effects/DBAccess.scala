/*
 * Defines database effects: access, noAccess ordered below access, a covariant insert, and
 * runtimeInsert, which compares the class names of its first type parameter.
 */
package scala.annotation.effects



case class access() extends Effect
case class noAccess() extends Effect
{
  /**
   * Besides its own class, noAccess is lte only access.
   */
  override def lte(b: Effect) = {
    if(!super.lte(b)){
      b match{
        case rt: access => true

        case _ => false
      }
    }else true
  }
}
case class insert[+T]() extends Effect






trait $insert[+ T_1 , + T_2 ]





case class runtimeInsert(tps: List[List[String]]) extends EffectsWithGeneric{
  override val privilegeName = "insert"
  override def lte(b: Effect, c: String => Class[_]): Boolean = {
    b match {
      case rt: runtimeInsert =>
          getClassesByStringAt(0)(c).forall(lteOneTps(_, rt.getClassesByStringAt(0)(c), lteCovariant)) 
      case _ => false
    }
  }
}
