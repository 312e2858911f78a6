/*
 * Runs the privilege runtime through its main cases and prints each outcome: granted, locally
 * blamed and nested-blamed effects, the bit-mask restrictions and the order of generic throws
 * effects. Blame positions come from each call's label, this file's name and a line.
 */
package examples

import brireNo.BrireNo._
import scala.annotation.effects._

/** A short run of the privilege runtime: every result printed is computed by BrireNo. */
object PrivilegeExample {
  val file = "PrivilegeExample.scala"

  def main(args: Array[String]): Unit = {
    restrict(Set[Effect](new access(), new io()))("restrict(access, io)", file, 13) {
      has(Set(new access()))("Users.getById(1L)", file, 14)
      println("has(access) under restrict(access, io): passed")
    }

    restrict(Set[Effect](new noAccess()))("restrict(noAccess)", file, 18) {
      // The catch sits inside the restrict block, so it takes the local blame that has raises and
      // prints its missing effects and position.
      try has(Set(new access()))("Users.getById(1L)", file, 19)
      catch { case e: EffectPrivilegeLocalBlameException =>
        println("has(access) under restrict(noAccess): blamed, missing " + e.missingEffs.mkString(",") + " at " + e.p1)
      }
    }

    try restrict(Set[Effect](new noAccess()))("restrict(noAccess)", file, 25) {
      restrict(Set[Effect](new noAccess()))("restrict(noAccess) again", file, 26) {
        restrict(Set[Effect](new noAccess(), new access()))("restrict(noAccess, access)", file, 27) {
          // Under the outer noAccess restrictions the innermost one keeps only noAccess, so
          // check(access) yields false; has then throws, and the outermost catch prints the
          // message with its cause.
          println("restrict(noAccess, access) inside restrict(noAccess) grants access: " + check(Set(new access())))
          has(Set(new access()))("Users.getById(1L)", file, 29)
        }
      }
    } catch { case e: EffectPrivilegeException =>
      println("outermost blame: " + e.getMessage + e.getCause.getMessage)
    }

    restrictSimple(3)("restrictSimple(3)", file, 36) {
      hasSimple(1)("hasSimple(1)", file, 37)
      println("hasSimple(1) under restrictSimple(3): passed")
      // Inside restrictSimple(3), restrictNoBlame(6) leaves 3 & 6 = 2, which lacks bit 1, so
      // hasNoBlame(1) throws and its message is printed.
      restrictNoBlame(6) {
        try hasNoBlame(1) catch { case e: Exception => println("hasNoBlame(1) under restrictNoBlame(6) inside 3: " + e.getMessage) }
      }
    }
    try restrictSimple(2)("restrictSimple(2)", file, 43) { hasSimple(1)("hasSimple(1)", file, 43) }
    catch { case e: Exception => println("hasSimple(1) under restrictSimple(2): " + e.getMessage) }

    val notFound = runtimeThrows(List(List("java.io.FileNotFoundException")))
    val io = runtimeThrows(List(List("java.io.IOException")))
    println("throws FileNotFoundException lte throws IOException: " + notFound.lte(io, getClassByString))
    println("throws IOException lte throws FileNotFoundException: " + io.lte(notFound, getClassByString))
  }
}
