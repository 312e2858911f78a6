/*
 * Drives the spec compiler through Parser.main on temporary files. It checks what the compiler
 * prints and which Scala sources it writes into target. Each example changes the sample spec by
 * string replacement and gives it its own name, so each one checks only its own output files. The
 * examples run sequentially because output is captured through Console per call and every run
 * writes into the same target directory.
 */
package parser

import java.io.{ByteArrayOutputStream, File, PrintWriter}
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner

@RunWith(classOf[JUnitRunner])
class ParserSpec extends Specification {
  sequential

  val spec = """name: bank
privileges:
  @read
  @write
  @throws[+E]
lattice:
  top: @write
  bottom: @read
  @read <: @write
pointcuts:
  call bank.Account.balance check @read
  def bank.Account.deposit(Int) within bank restrict @write
uncheck:
  java.*, scala.*
"""

  /** Runs the compiler's start on the spec text and returns what it printed. */
  def compile(text: String): String = {
    // Creates target first, since the generated sources are expected there.
    new File("target").mkdirs()
    val file = File.createTempFile("spec", ".ifdl")
    // The anonymous subclass writes and closes in its constructor, so the text is flushed before
    // main reads the file.
    new PrintWriter(file) { write(text); close() }
    val out = new ByteArrayOutputStream
    // Only Console.out is redirected. Anything written directly to System.out would not show up in
    // the returned text.
    Console.withOut(out)(Parser.main(Array(file.getPath)))
    out.toString
  }

  /**
   * These are the three files expected for a spec name, in order: annotations, check domain, infer
   * domain. The examples pass the capitalised name, for example Bank for the spec named bank.
   */
  def written(name: String) = List(s"$name.scala", s"${name}Domain(check).scala", s"${name}Domain(infer).scala").map(f => new File("target", f))

  "The spec compiler" should {
    "write the annotations and both domains of a spec with all five sections" in {
      // Old files are deleted first, so the existence check reflects this run alone.
      written("Bank").foreach(_.delete())
      compile(spec)
      written("Bank").forall(_.exists) must beTrue
      val annotations = scala.io.Source.fromFile(written("Bank").head).mkString
      annotations must contain("case class read() extends Effect")
      annotations must contain("case class runtimeThrows(tps: List[List[String]]) extends EffectsWithGeneric")
      scala.io.Source.fromFile(written("Bank")(1)).mkString must contain("uncheckedFunctions: List[String] = List[String](\"\"\"java\\.[^.]*")
    }

    "name each undefined privilege and write nothing" in {
      // @delete in a pointcut and @admin as the lattice top are both undefined. Each is reported
      // with the section it appears in, and no file is written.
      val out = compile(spec.replace("name: bank", "name: undefinedPriv").replace("check @read", "check @delete").replace("top: @write", "top: @admin"))
      out must contain("El privilegio @delete de la seccion Disciplines no se definio")
      out must contain("El privilegio @admin de la seccion lattice/Top no se definio")
      written("UndefinedPriv").exists(_.exists) must beFalse
    }

    "write a case with a body for a plain parent, quoted dotted class names and a result type where used" in {
      // Adds a subtype rule for @throws, then two pointcuts before uncheck: one whose parameter is
      // bounded by a dotted class and one with a bounded result type.
      compile(spec.replace("name: bank", "name: ledger").replace("@read <: @write", "@read <: @write\n  @throws[+E] <: @write").replace("uncheck:",
        "  def bank.Account.open(Int <: java.lang.Number) add @read\n  def bank.Account.get : Int <: java.lang.Number ann @write\nuncheck:"))
      val List(annotations, check, _) = written("Ledger").map(scala.io.Source.fromFile(_).mkString)
      annotations must contain("case rt: write =>\n          true")
      check must contain("case bt: LedgerWrite =>\n          true")
      check must contain("p1 <- params.lift(0) if p1 <:< rootMirror.getClassByName(newTypeName(\"java.lang.Number\")).tpe")
      check must contain("r <- Some(resultType) if r <:<")
      check.split("override def annotateEffect")(1) must contain("val resultType =")
    }

    "flag an argument list as variable-length only when it ends in ..." in {
      // phrase succeeds only if argumentos consumes the whole input.
      def argumentos(text: String) = Parser.phrase(Parser.argumentos)(new Parser.lexical.Scanner(text)).get.argsVariables
      (argumentos("Int, String"), argumentos("Int ...")) must_== (false -> true)
    }

    "print the parser's failure on a syntax error" in {
      val out = compile(spec.replace("name: bank", "name: broken").replace("lattice:", "latice:"))
      // This is the standard combinator failure text, printed as it is. Nothing is written for
      // broken.
      out must contain("failure: ``lattice'' expected but identifier latice found")
      written("Broken").exists(_.exists) must beFalse
    }
  }
}
