/*
 * Checks the privilege runtime by its expected results: what restrict and has grant and blame, how
 * nested restrictions narrow and whom a failure blames. It also checks the lte order of plain and
 * generic effects, missingEffects, calculteNewRestrict and the bit-mask variants. Positions are a
 * label, this file's name and a line.
 */
package brireNo

import brireNo.BrireNo._
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner
import scala.annotation.effects._

@RunWith(classOf[JUnitRunner])
class BrireNoSpec extends Specification {
  val f = "BrireNoSpec.scala"
  /**
   * Each builds an effect with a single type parameter whose classes are the given names.
   */
  def throwsOf(names: String*) = runtimeThrows(List(names.toList))
  def insertOf(names: String*) = runtimeInsert(List(names.toList))

  "restrict and has" should {
    "let has pass on granted effects and blame the missing ones with their position" in {
      restrict(Set[Effect](access(), new io()))("r", f, 1) { has(Set(access()))("a", f, 2); missingEffects(Set(access())) } must beEmpty
      restrict(Set[Effect](noAccess()))("r", f, 1) {
        has(Set(access()))("Users.getById(1L)", f, 2)
      } must throwA[EffectPrivilegeException].like { case e =>
        // A blame message names the missing effect and the position of has as label (file:line).
        e.getMessage must contain("Not enough privileges:access()") and (e.getMessage must contain("at Users.getById(1L) (BrireNoSpec.scala:2)"))
      }
    }

    "narrow a nested restriction to what the outer one grants" in {
      restrict(Set[Effect](noAccess()))("outer", f, 1) {
        // The outer grant is noAccess and access is not lte noAccess, so the inner restriction
        // keeps only noAccess: the pair is false, true.
        restrict(Set[Effect](noAccess(), access()))("inner", f, 2)(check(Set(access())) -> check(Set(noAccess())))
      } must_== (false -> true)
    }

    "blame the local and the outermost restriction that left the effect out" in {
      restrict(Set[Effect](noAccess()))("outer", f, 1) {
        restrict(Set[Effect](noAccess()))("middle", f, 2) {
          restrict(Set[Effect](noAccess(), access()))("inner", f, 3) { has(Set(access()))("use", f, 4) }
        }
      } must throwA[EffectPrivilegeException].like { case e =>
        // The cause names the middle restriction, which left access out, and the outermost one,
        // each with its position.
        e.getCause.getMessage must contain("did not set all the required privileges\n\tat middle (BrireNoSpec.scala:2)") and
          (e.getCause.getMessage must contain("The outermost restriction to \"noAccess()\" did not set the required privileges\n\tat outer (BrireNoSpec.scala:1)"))
      }
    }

    "pass the local blame up unchanged from a restriction that asked for the effect" in {
      restrict(Set[Effect](access()))("r", f, 1)(has(Set(new io()))("use", f, 2)) must throwA[EffectPrivilegeException]
      restrict(Set[Effect](noAccess()))("outer", f, 1) {
        // The inner restriction asked for access itself, so the local blame passes up unchanged
        // and still carries the position of has.
        try restrict(Set[Effect](access()))("inner", f, 2)(has(Set(access()))("use", f, 3))
        catch { case e: EffectPrivilegeLocalBlameException => e.p1 }
      } must_== BlamePosition("use", f, 3)
    }
  }

  "the rules" should {
    "order effects by the lattice of their domain" in {
      // noAccess is lte access by the rule in noAccess; the reverse is false, and the two-argument
      // lte of a plain effect falls back to the class check.
      noAccess().lte(access()) must beTrue
      access().lte(noAccess()) must beFalse
      access().lte(access(), getClassByString) must beTrue
    }

    "compare generic effects by their classes, under each variance" in {
      throwsOf("java.io.FileNotFoundException").lte(throwsOf("java.io.IOException"), getClassByString) must beTrue
      throwsOf("java.io.IOException").lte(throwsOf("java.io.FileNotFoundException"), getClassByString) must beFalse
      throwsOf("java.io.IOException").lte(insertOf("java.io.IOException"), getClassByString) must beFalse
      // Each class at the one position must be covered: FileNotFoundException by Exception and Int
      // by Int.
      insertOf("java.io.FileNotFoundException", "Int").lte(insertOf("java.lang.Exception", "Int"), getClassByString) must beTrue
      val g = throwsOf()
      val (sub, sup) = (classOf[java.io.FileNotFoundException], classOf[java.io.IOException])
      (g.lteCovariant(sub, sup), g.lteCovariant(sup, sub)) must_== (true -> false)
      (g.lteContravariant(sub, sup), g.lteContravariant(sup, sub)) must_== (false -> true)
      (g.lteInvariant(sub, sup), g.lteInvariant(sup, sup)) must_== (false -> true)
      (g.lteCoContravariant(sub, sup), g.lteCoContravariant(sup, sub), g.lteCoContravariant(sub, classOf[String])) must_== ((true, true, false))
    }

    "find the missing effects and intersect a new restriction with the granted ones" in {
      // Granted are throws IOException and noAccess: FileNotFoundException is covered and access
      // is not, so access is missing; of the new set only noAccess lies under a grant.
      restrict(Set[Effect](throwsOf("java.io.IOException"), noAccess()))("r", f, 1) {
        (missingEffects(Set(throwsOf("java.io.FileNotFoundException"), access(), noAccess())),
         calculteNewRestrict(Set[Effect](access(), noAccess(), throwsOf("java.lang.Exception"))))
      } must_== ((Set(access()), Set(noAccess())))
    }

    "keep only the granted bits, and blame a bit check that lacks one" in {
      // The expectations follow a bitwise and: 6 & 3 = 2, then 2 & 5 = 0.
      restrictNoBlame(6)(restrictNoBlame(3)(calculteNewRestrict(5))) must_== 0
      // 3 & 6 = 2 grants bit 2, so hasSimple(2) passes and calculteNewRestrict(7) gives 2 & 7 = 2.
      restrictSimple(3)("r", f, 1)(restrictNoBlame(6) { hasSimple(2)("h", f, 2); calculteNewRestrict(7) }) must_== 2
      restrictSimple(2)("r", f, 1)(hasSimple(3)("h", f, 2)) must throwA[Exception]("not enough privileges")
      restrictNoBlame(1)(hasNoBlame(2)) must throwA[Exception]("not enough privileges")
    }
  }
}
