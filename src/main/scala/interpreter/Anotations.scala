/*
 * Generates the Scala source of an effects annotation package and prints it to the given stream.
 * The entry method writes the package header, then a case class extending Effect for every
 * privilege, then marker traits for generic privileges, then runtime case classes for generic
 * privileges. Everything goes to one stream in sequence, so the order of calls fixes the layout of
 * the generated file. When a privilege is found in the lattice, the lte match cases are rendered
 * by Tools.overridedDefLteRuntime.
 */
package interpreter

import parser._
import tools._
import java.io._


class Anotations(salida : PrintStream) {
  
  /**
   * Supplies the string helpers: rendering of generic bounds, lattice lookup, lte case rendering,
   * quoting and joining.
   */
  var tools = new Tools
  
  /**
   * Indentation prefixes for the generated code, two spaces per level, used to nest the lte
   * bodies.
   */
  val tab1 = "  "
  val tab2 = "    "
  val tab3 = "      "
  val tab4 = "        "
  val tab5 = "          "
  val tab6 = "            "
  val tab7 = "              "
  val tab8 = "                "
  
  /**
   * Writes the whole file, with blank lines between sections; caseClasses must come before traits
   * and runtimes so that the Effect subclasses lead the file.
   */
  def privilegios(name: Name, privs: Privilegios, lattice: Lattice, unchecks: Option[Unchecks]) = {

    salida.println("package scala.annotation.effects")
    salida.println
    salida.println
    salida.println

    this.caseClasses(name, privs, lattice)
    salida.println
    salida.println
    salida.println
    this.traits(privs)

    salida.println
    salida.println
    this.runtimes(name, privs, lattice)
    
  }
  
  
  /**
   * Prints one case class per privilege; only the first generic list, genericos(0), is read.
   */
  private def caseClasses(name: Name, privs: Privilegios, lattice: Lattice) = {
    for(i <- 0 to privs.privs.length-1){

      if(privs.privs(i).gen.genericos.length == 0)
      	salida.println("case class " + privs.privs(i).anot.anot.tipo + "() " + "extends "+ "Effect")
      else{
        // Each generic parameter becomes variance plus type name, or the bounded form from
        // genericoCompara; e.g. unbounded "+" A and B give "+A" and "B".
        val numGens = privs.privs(i).gen.genericos(0).inGenerico.length
        var genericos = ""
        var gensElse : Array[String] = new Array[String](numGens)
        var cont = 0
        for(j <- 0 to privs.privs(i).gen.genericos(0).inGenerico.length-1){
          var varianza = privs.privs(i).gen.genericos(0).inGenerico(j).varianza match {
            case Some(a) => a
            case None => ""
          }
          var tipoGenerico = privs.privs(i).gen.genericos(0).inGenerico(j).tipo.tipo
          var generico = privs.privs(i).gen.genericos(0).inGenerico(j).compGenerico match {
            case Some(a) => tools.genericoCompara(varianza, tipoGenerico, a)
            case None => varianza + tipoGenerico
          }
          gensElse(cont) = generico
          cont += 1
        }
        // All but the last entry get ", " appended, so the example joins to "+A, B" and prints
        // "case class P[+A, B]() extends Effect".
        if(gensElse.length > 1){
	        for(i <- 0 to gensElse.length-2){
	          gensElse(i) += ", "
	        }
          for(i <- 0 to gensElse.length-1){
	          genericos += gensElse(i)
	        }
        }else
          genericos += gensElse(0)
        
	      salida.println("case class " + privs.privs(i).anot.anot.tipo + "[" + genericos + "]() " + "extends "+ "Effect")
      }

			// Only non-generic privileges found in the lattice (index not -1) get a body; the "{"
			// opens the body of the case class printed just before.
			if(tools.privilegioSubtipoEnLattice(privs.privs(i), lattice) != -1 && privs.privs(i).gen.genericos.length == 0){
			  salida.println("{")
			    salida.println(this.tab1 + "override def lte(b: Effect) = {")
			      // The generated lte keeps true whenever super.lte holds and consults the lattice
			      // cases only otherwise; unmatched effects give false.
			      salida.println(this.tab2 + "if(!super.lte(b)){")
			        salida.println(this.tab3 + "b match{")
					      salida.println(this.tab4 + tools.overridedDefLteRuntime(name, lattice, privs.privs(i), privs, 1))
			          salida.println(this.tab4 + "case _ => false")
			        salida.println(this.tab3 + "}")
			      salida.println(this.tab2 + "}else true")
			    salida.println(this.tab1 + "}")
			  salida.println("}")
			}
    }
  }
  
  /**
   * For each generic privilege, prints one trait per generic parameter, each with two type
   * parameters suffixed _1 and _2 that share the parameter's variance and bound.
   */
  private def traits(privs: Privilegios) = {
    for(i <- 0 to privs.privs.length-1){
      salida.println
      if(privs.privs(i).gen.genericos.length != 0){
        val numGens = privs.privs(i).gen.genericos(0).inGenerico.length
        var varianza = ""
        var comp = ""
        var extend = ""
        var generico : String = null
        // With several parameters the trait names get a 1-based index, e.g. $io1 and $io2 for
        // privilege io; with a single parameter the name is just $io.
        if(numGens > 1){
          for(j <- 0 to numGens-1){
            varianza = privs.privs(i).gen.genericos(0).inGenerico(j).varianza match {
              case Some(a) => a
              case None => ""
            }
            comp = privs.privs(i).gen.genericos(0).inGenerico(j).compGenerico match {
              // The bound text is the operator followed by the first location only; that same
              // location becomes the trait's supertype.
              case Some(a) => a.operador.operador + a.location.location(0)
              case None => ""
            }
            extend = privs.privs(i).gen.genericos(0).inGenerico(j).compGenerico match {
              case Some(a) => a.location.location(0)
              case None => "no extend"
            }
          
            var tipo1 = privs.privs(i).gen.genericos(0).inGenerico(j).tipo.tipo + "_" + 1
            var tipo2= privs.privs(i).gen.genericos(0).inGenerico(j).tipo.tipo + "_" + 2
	        
	          // For variance "+", type T and no bound this gives "+ T_1 , + T_2 ", printed as
	          // "trait $io[+ T_1 , + T_2 ]".
	          generico = varianza + " " + tipo1 + " " + comp + ", " + varianza + " " + tipo2 + " " + comp
            // "no extend" is the sentinel set when the parameter has no comparison, so no extends
            // clause is added.
            if(extend == "no extend")
              salida println ("trait $" + privs.privs(i).anot.anot.tipo + "" + (j+1) + "[" + generico +"]")
            else
              salida println ("trait $" + privs.privs(i).anot.anot.tipo + "" + (j+1) + "[" + generico +"] extends " + extend)
          }
        }else{
          for(j <- 0 to numGens-1){
            varianza = privs.privs(i).gen.genericos(0).inGenerico(j).varianza match {
              case Some(a) => a
              case None => ""
            }
            comp = privs.privs(i).gen.genericos(0).inGenerico(j).compGenerico match {
              case Some(a) => a.operador.operador + a.location.location(0)
              case None => ""
            }
            extend = privs.privs(i).gen.genericos(0).inGenerico(j).compGenerico match {
              case Some(a) => a.location.location(0)
              case None => "no extend"
            }
            var tipo1 = privs.privs(i).gen.genericos(0).inGenerico(j).tipo.tipo + "_" + 1
            var tipo2= privs.privs(i).gen.genericos(0).inGenerico(j).tipo.tipo + "_" + 2
	        
	          generico = varianza + " " + tipo1 + " " + comp + ", " + varianza + " " + tipo2 + " " + comp
            if(extend == "no extend")
              salida println ("trait $" + privs.privs(i).anot.anot.tipo + "[" + generico +"]")
            else
              salida println ("trait $" + privs.privs(i).anot.anot.tipo + "[" + generico +"] extends " + extend)
          }
        }
      }
    }
  }
  
  //Generamos el unchecked solo si es necesario
	private def unchecked (unchecks : Unchecks) = {
	  if(unchecks.unchecks.length != 0){

      // Each uncheck becomes a regular expression built from its location, or from its function's
      // class when the location is null.
      var uncheckeds = new Array[String](unchecks.unchecks.length)
	    for(i <- 0 to unchecks.unchecks.length-1){
	      if(unchecks.unchecks(i).uncheck.location == null)
		      uncheckeds(i) = tools.locAExpresionRegular (unchecks.unchecks(i).uncheck.function.clase)
	      else
		      uncheckeds(i) = tools.locAExpresionRegular (unchecks.unchecks(i).uncheck.location)
	    }
	  
	    // The expressions are quoted and joined with ", " into an overriding uncheckedFunctions
	    // list literal.
	    var entreComillas = tools.encierraEnComillas (uncheckeds)
	    salida println (
	       "override val uncheckedFunctions: List[String] = List[String](" + 
	          tools.agregaSeparacion (entreComillas, ", ") + 
	       ")"
	    )
	  }
	}

  // For each generic privilege, prints a runtime case class named runtime plus the capitalised
  // privilege, holding the type lists tps and the privilege name, with an lte that also takes a
  // name-to-Class resolver.
  private def runtimes(name: Name, privilegios: Privilegios, lattice: Lattice) = {
    for(i <- 0 to privilegios.privs.length-1){
      salida.println
      if(privilegios.privs(i).gen.genericos.length != 0){

        salida println "case class runtime" + privilegios.privs(i).anot.anot.tipo.capitalize + "(tps: List[List[String]]) extends EffectsWithGeneric{"
        salida println tab1 + "override val privilegeName = \"" + privilegios.privs(i).anot.anot.tipo + "\""
        salida println tab1 + "override def lte(b: Effect, c: String => Class[_]): Boolean = {"
        salida println tab2 + "b match {"
        
        // Lattice members get their match cases from Tools, as in caseClasses; the others compare
        // only against the same runtime class.
        if(tools.privilegioSubtipoEnLattice(privilegios.privs(i), lattice) != -1){
          salida println tab3 + tools.overridedDefLteRuntime(name, lattice, privilegios.privs(i), privilegios, 1)
        }else{
          var getClassesAt = new Array[String](privilegios.privs(i).gen.genericos(0).inGenerico.length)
          salida println tab3 + "case rt: runtime" + privilegios.privs(i).anot.anot.tipo.capitalize + " =>" 
          for(j <- 0 to privilegios.privs(i).gen.genericos(0).inGenerico.length-1){
    	      // For parameter j, every class resolved at that position must be lte one of the
    	      // other effect's classes at j, under that parameter's variance; two parameters yield
    	      // two such forall checks joined with " && ".
    	      getClassesAt(j) =  "getClassesByStringAt("+j+")(c).forall" +
    	                         "(lteOneTps(_, rt.getClassesByStringAt("+j+")(c), " + 
    	                         tools.getVarianza(privilegios.privs(i).gen.genericos(0).inGenerico(j)) + 
    	                         ")) "
          }
          salida println tab5 + tools.agregaSeparacion (getClassesAt, " && ")
        }
           
        // Any other effect closes the match with false.
        salida println tab3 + "case _ => false"
        salida println tab2 + "}"
        salida println tab1 + "}"
        salida println "}"
      }
    }
  }
  
}
