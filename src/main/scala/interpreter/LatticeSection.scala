/*
 * Writes the Scala source of an effect-lattice class to the given PrintStream, built from a parsed
 * lattice name, its declared privileges and its lattice (top, bottom and ordering conditions).
 * lattice is the single entry point: it prints the class header, then calls the private emitters
 * one after another, each of which prints one group of members, and finally prints the closing
 * brace. Every emitter writes straight to salida, so the text appears in exactly the order the
 * calls are made. The helpers that return strings (class headers, toString bodies, companion
 * objects, type arguments for top and bottom) are spliced into lines printed by the emitters.
 * Comparisons between privileges are delegated to Tools, which reads the lattice's conditions.
 */
package interpreter
import java.io.PrintStream
import tools._
import parser._

/**
 * Code generator for one lattice: salida receives the generated text, and tipo == 1 adds the
 * members that rebuild annotation trees and the override-effect types.
 */
class LatticeSection(salida: PrintStream, tipo: Int) {
	/**
	 * Helper that answers lattice questions (parents of a privilege, variance function names, list
	 * joining) for the emitters below.
	 */
	var tools = new Tools()
	/**
	 * Indentation for the generated code, two spaces per nesting level, tab1 being the class body
	 * level and tab8 eight levels deep.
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
	 * Emits the whole lattice class. The header and closing brace bracket everything else, so any
	 * new emitter call must sit between them. Members that every lattice needs come first, then
	 * one class per privilege, the Effect wrapper, the top/bottom/unknown constants and the
	 * lattice operations.
	 */
	def lattice(name: Name, privileges:Privilegios, lattice: Lattice, unchecks: Option[Unchecks]) = {
		// The generated class is named after the lattice, e.g. a name "Io" gives "abstract class
		// IoLattice extends EffectLattice {".
		salida.println("abstract class "+name.name+"Lattice extends EffectLattice {")
		salida.println(tab1+"val global: Global")
		salida.println(tab1+"import global._")
		salida.println
		// One lazy class lookup per declared privilege, emitted before anything that could refer
		// to it.
		valprivClass(privileges)
		salida.println
		salida.println
		salida.println(tab1+"lazy val nothingType = definitions.NothingClass.tpe")
		salida.println
		// Binds the abstract Effect type of EffectLattice to the case class generated by
		// caseClassDominioEffect further down.
		salida.println(tab1+"type Effect = "+name.name+"Effect")
		salida.println
		// The generated ClassTag for Effect is derived implicitly from the alias above, so it must
		// keep the same Effect name.
		salida.println(tab1+"val ctEvidence = implicitly[scala.reflect.ClassTag[Effect]]")
		salida.println
			classExampleType(name)
			salida.println
			// Shared helper used by every generated lte that compares type-argument lists.
			lteOneTps()
			// Bottom, privileges without generics and privileges with generics each get their own
			// shape of class here.
			clases(name, privileges, lattice)
			caseClassDominioEffect(name)
			salida.println		
			objectDominioEffect(name)
			salida.println
			// top, bottom and unknown are lazy in the generated code, so they can refer to the
			// Effect companion emitted just above.
			lazyTop(name, privileges, lattice)
			salida.println
			lazybottom(name, privileges, lattice)
			lazyUnknown(name, privileges, lattice)

			// The generated default effect is the bottom constant.
			defDefault
			salida.println
			defLte
			salida.println
			defLteOne(name, lattice)
			salida.println
			defLteOneOne(name)
			salida.println
			elimSub(name)
			salida.println
			revoke(name)
			salida.println
			join(name)
			salida.println
			meet(name)
			salida.println
			diff(name)
			salida.println
			getStrictPrivileges(name)
			// Only generators built with tipo 1 get the tree-rebuilding method and the
			// override-effect members; any other value leaves them out.
			if(tipo == 1){
				getStrictPrivilegesTree(name, privileges)
				overrideEffects	
			}

		salida.println("}")
	}

	/**
	 * For each privilege prints "lazy val <tipo>Class =
	 * rootMirror.getClassByName(newTypeName(\"scala.annotation.effects.<tipo>\"))", looking up the
	 * annotation class of the same name at compile time.
	 */
	private def valprivClass(privileges:Privilegios) = {
		for (i <- 0 to privileges.privs.length-1){
			salida.println(tab1+"lazy val "+privileges.privs(i).anot.anot.tipo+"Class = rootMirror.getClassByName(newTypeName("+ '"' + "scala.annotation.effects."+privileges.privs(i).anot.anot.tipo+ '"'+"))")
		}
	}

	/**
	 * Emits the abstract base of all privilege classes. Its default lte says a is below b when b's
	 * runtime class is the same as, or a superclass of, a's class; the four helpers compare
	 * compiler Types for covariant (a <: b), contravariant (b <: a), invariant (a =:= b) and
	 * either-direction parameters.
	 */
	private def classExampleType(name: Name) = {
		salida.println(tab1+"abstract class "+name.name+"Type{")
		salida.println(tab2+"def lte(b: "+name.name+"Type) = {")
		salida.println(tab3+"b.getClass.isAssignableFrom(this.getClass)")
		salida.println(tab2+"}")
		salida.println(tab2+"def lteCovariant(aTp: Type, bTp: Type): Boolean = {")
		salida.println(tab3+"aTp <:< bTp")
		salida.println(tab2+"}")
		salida.println(tab2+"def lteContravariant(aTp: Type, bTp: Type): Boolean = {")
		salida.println(tab3+"bTp <:< aTp")
		salida.println(tab2+"}")
		salida.println(tab2+"def lteInvariant(aTp: Type, bTp: Type): Boolean = {")
		salida.println(tab3+"aTp =:= bTp")
		salida.println(tab2+"}")
		salida.println(tab2+"def lteCoContravariant(aTp: Type, bTp: Type): Boolean = {")
		salida.println(tab3+"aTp <:< bTp || bTp <:< aTp")
		salida.println(tab2+"}")		
		salida.println
		salida.println(tab1+"}")
	}

	/**
	 * Generated lteOneTps is true when aTp relates to at least one entry of bTps under lteFunc;
	 * with an empty bTps it is false.
	 */
	private def lteOneTps() = {
		salida.println(tab1+"def lteOneTps[T](aTp: T, bTps: List[T], lteFunc: (T, T) => Boolean) = {")
		salida.println(tab2+"bTps.exists(bTp => lteFunc(aTp, bTp))")
		salida.println(tab1+"}")
	}
		
	// one class (plus companion object) per privilege
	private def clases(name: Name, privileges:Privilegios, lattice: Lattice) = {
		// Each privilege goes to exactly one of the branches below, tested in order: the lattice's
		// bottom first, then privileges with no generics, then by whether Tools finds the
		// privilege in the lattice's subtype conditions (anything other than -1 means found).
		for(i <- 0 to privileges.privs.length-1){
			// Bottom is recognised by its annotation tipo name matching the lattice's bottom,
			// whatever generics it has.
			if(privileges.privs(i).anot.anot.tipo == lattice.bottom.bottom.anot.anot.tipo){
				claseBottom(name, privileges.privs(i))
			}
			else if(privileges.privs(i).gen.genericos.length == 0){
				clasesSinGenerico(name, privileges.privs(i), privileges, lattice)
				salida.println
			}

			else if(tools.privilegioSubtipoEnLattice(privileges.privs(i), lattice) != -1){

				salida.println(tab1 + cabezera(name, privileges.privs(i)))
					salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")
						salida.println(tab3 +tools.overridedDefLteRuntime(name, lattice, privileges.privs(i), privileges, 2))
						salida.println(tab3 + "case _ => false")
					salida.println(tab2 + "}")
					salida.println(tab2 + overrideToString(privileges.privs(i)))
				salida.println(tab1 + "}")
			}			
			else if(tools.privilegioSubtipoEnLattice(privileges.privs(i), lattice) == -1){

				salida.println(tab1 + cabezera(name, privileges.privs(i)))

				salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")

					// With one type parameter tps is a List[Type]: every type in this instance
					// must relate, under that parameter's variance function, to some type in b's
					// list. E.g. tps = List(A, B) against bt.tps = List(C) is true only if both
					// A-with-C and B-with-C pass.
					if(privileges.privs(i).gen.genericos(0).inGenerico.length == 1){
							salida.println(tab3 + "case bt: "+ name.name + privileges.privs(i).anot.anot.tipo.capitalize +" =>")
								salida.println(tab4 + "tps.forall(lteOneTps(_, bt.tps, "+ tools.getVarianza(privileges.privs(i).gen.genericos(0).inGenerico(0))  +"))")
					}
					else{
						// With several type parameters tps is a tuple of lists, so one forall test
						// per tuple position (tps._1, tps._2, …) is built and all are required
						// with &&.
						salida.println(tab3 + "case bt: "+ name.name + privileges.privs(i).anot.anot.tipo.capitalize +" =>")
						val tpsForalls = new Array[String](privileges.privs(i).gen.genericos(0).inGenerico.length)
						for(j <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length - 1){
							tpsForalls(j) = "tps._"+(j+1)+".forall(lteOneTps(_, bt.tps._"+ (j+1)  +", "+ tools.getVarianza(privileges.privs(i).gen.genericos(0).inGenerico(j))  +"))"
						}
						salida.println(tab5 + tools.agregaSeparacion(tpsForalls, " && "))
					}				
					salida.println(tab3 + "case _ => false")
				salida.println(tab2 + "}")

				salida.println(tab2 + overrideToString(privileges.privs(i)))
				salida.println(tab1 + "}")	

			}
			// A companion object with apply/unapply is added for every generic privilege,
			// including a generic bottom, whose own class emitter prints none.
			if(privileges.privs(i).gen.genericos.length != 0){
				salida.println(tab1 + objectPrivilegio(name, privileges.privs(i)))
			}
		}
	}

	/**
	 * Builds the class header line. E.g. name "Io" and tipo "write" with one type parameter gives
	 * "class IoWrite(val tps: List[Type]) extends IoType{"; with more parameters tps becomes a
	 * tuple type.
	 */
	private def cabezera(name: Name, privilegio: Privilegio):String = {
		if(privilegio.gen.genericos(0).inGenerico.length == 1){
			"class "+name.name + privilegio.anot.anot.tipo.capitalize + "(val tps: List[Type]"+") extends "+name.name+"Type{"
		}
		else{
			// The tuple element types come from auxReturnDeNGenericos, one List[Type] per type
			// parameter.
			val argumentos = auxReturnDeNGenericos(privilegio)
			"class "+name.name + privilegio.anot.anot.tipo.capitalize + "(val tps: ("+argumentos+")) extends "+name.name+"Type{"	
		}
	}

	/**
	 * Returns the generated toString line as a single string. The generated method prints the tipo
	 * followed by the type arguments in brackets; within one list the types are separated by "|".
	 */
	private def overrideToString(privilegio: Privilegio):String = {
		var toString = "override def toString(): String = {"
		if(privilegio.gen.genericos(0).inGenerico.length == 1){
			toString += "return "+'"'+privilegio.anot.anot.tipo+"["+'"'+"+(tps.map{tp => tp.toString}.mkString("+'"'+"|"+'"'+"))+"+'"'+"]"+'"'
		}
		else{
			// For several parameters each tuple position's list is rendered separately, and
			// AuxToStringNGenericos puts ", " between positions, giving output shaped like
			// write[A|B, C].
			toString += "return "+'"'+privilegio.anot.anot.tipo+"["+'"'+"+"+AuxToStringNGenericos(privilegio)+"+"+'"'+"]"+'"'
		}
		toString += "}"
		toString
	}
	
	/**
	 * Companion object text whose apply and unapply use the same tps shape as the class header, so
	 * pattern matches such as "case IoWrite(tps)" in generated code can extract the type
	 * arguments.
	 */
	private def objectPrivilegio(name: Name, privilegio: Privilegio):String = {
		var objetoAcompaniante = ""			
		if(privilegio.gen.genericos(0).inGenerico.length == 1){
			objetoAcompaniante += "object "+name.name+""+privilegio.anot.anot.tipo.capitalize+"{ def apply(tps: List[Type]) = new "+name.name+""+privilegio.anot.anot.tipo.capitalize+"(tps); def unapply(e: "+name.name+""+privilegio.anot.anot.tipo.capitalize+"): Option[List[Type]] = Some(e.tps)}"
		}
		else{
			val argumentos = auxReturnDeNGenericos(privilegio)
			objetoAcompaniante += "object "+name.name+privilegio.anot.anot.tipo.capitalize+"{ def apply(tps: ("+argumentos+")) = new "+name.name+privilegio.anot.anot.tipo.capitalize+"(tps); def unapply(e: "+name.name+privilegio.anot.anot.tipo.capitalize+"): Option[("+argumentos+")] = Some(e.tps)}"
		}
		// The trailing newline is included because the caller prints this with println, leaving a
		// blank line after the object.
		objetoAcompaniante+"\n"
	}

	//para el caso de Bottom :
	private def claseBottom(name: Name, privilege: Privilegio) = {
		// Bottom's lte always returns true: it sits below every element. The three branches differ
		// only in constructor shape and toString format; this one also prints its companion
		// object, the generic ones rely on clases for it.
		if(privilege.gen.genericos.length == 0){//genericos 0 es un array que contiene objetos generico
			salida.println(tab1 + "class " + name.name + privilege.anot.anot.tipo.capitalize +"() extends "+name.name+"Type{")
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) =  true")
			salida.println(tab2 + "override def toString(): String = {")
			salida.println(tab3 + "return "+'"'+privilege.anot.anot.tipo+'"')
			salida.println(tab2 + "}")
			salida.println(tab1 + "}")
			salida.println(tab1 + "object " + name.name + privilege.anot.anot.tipo.capitalize + "{ def apply() = new "+name.name + privilege.anot.anot.tipo.capitalize + "(); def unapply(a: "+name.name+privilege.anot.anot.tipo.capitalize+") = true}")
			salida.println
		} 
		else if(privilege.gen.genericos(0).inGenerico.length == 1){
			salida.println(tab1 + "class " + name.name + privilege.anot.anot.tipo.capitalize + "(val tps: List[Type]) extends "+name.name+"Type{")
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) =  true")
			salida.println(tab2 + "override def toString(): String = {")
			// Bottom's toString wraps the list in "[(" and ")]" and separates types with ","
			// rather than the "|" used by other privileges.
			salida.println(tab3 + "return "+'"'+privilege.anot.anot.tipo+"[("+'"'+"+(tps.map{tp => tp.toString}.mkString("+'"'+","+'"'+"))+"+'"'+")]"+'"')
			salida.println(tab2 + "}")
			salida.println(tab1 + "}")
		}
		else if(privilege.gen.genericos(0).inGenerico.length > 1){
			val argumentos = auxReturnDeNGenericos(privilege)
			salida.println(tab1 + "class " + name.name + privilege.anot.anot.tipo.capitalize + "(val tps: ("+argumentos+")) extends "+name.name+"Type{")
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) =  true")
			salida.println(tab2 + "override def toString(): String = {")
			salida.println(tab3 + "return "+'"'+privilege.anot.anot.tipo+"[("+'"'+"+"+AuxToStringNGenericos(privilege)+"+"+'"'+")]"+'"')
			salida.println(tab2 + "}")
			salida.println(tab1 + "}")
		}
	}

	//para el caso de que el tamaño de protected generics sea 0
	private def clasesSinGenerico(name: Name, privilege: Privilegio, privilegios: Privilegios, lattice: Lattice) = {
		// Class for a privilege without type parameters; its toString is just the tipo name.
		salida.println(tab1 + "class " + name.name + privilege.anot.anot.tipo.capitalize +"() extends "+name.name+"Type{")

		// Only privileges found in the lattice ordering override lte; the rest keep the base
		// class's runtime-class check.
		if (tools.privilegioSubtipoEnLattice(privilege, lattice) != -1){
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")
			// The generated lte is true for an instance of the same class or of any parent
			// privilege that Tools finds for it in the lattice, and false for everything else.
			val padresPrivilegios = tools.getPadresPriv(lattice, privilege, privilegios)
			salida.println(tab3 + "case bt: "+ name.name+privilege.anot.anot.tipo.capitalize+" => true")
			for(z <- padresPrivilegios){
				salida.println(tab3 + "case bt: "+ name.name+z.anot.anot.tipo.capitalize+" => true")					
			}
			salida.println(tab3 + "case _ => false")	
			salida.println(tab2 + "}")
		}
		salida.println(tab2 + "override def toString(): String = {")
		salida.println(tab3 + "return "+'"'+privilege.anot.anot.tipo+'"')
		salida.println(tab2 + "}")
		salida.println(tab1 + "}")

		// Companion object whose unapply returns true for every instance, so matches need no
		// arguments.
		salida.println("object " + name.name + privilege.anot.anot.tipo.capitalize + "{ def apply() = new "+name.name + privilege.anot.anot.tipo.capitalize + "(); def unapply(a: "+name.name+privilege.anot.anot.tipo.capitalize+") = true}")
	} 

	/**
	 * Emits a class for a privilege with a single type parameter, its lte, toString and companion
	 * object.
	 */
	private def clasesCon1Generico(name: Name, privilege: Privilegio, privilegios: Privilegios, lattice: Lattice) = {
		salida.println(tab1 + "class " + name.name + privilege.anot.anot.tipo.capitalize +"(val tps: List[Type]) extends "+name.name+"Type{")
		
		if (tools.privilegioSubtipoEnLattice(privilege, lattice) != -1){
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")
			val padres = tools.getPadresPriv(lattice, privilege, privilegios)				
			// When Tools reports that the generics along the hierarchy do not agree, the generated
			// lte matches by class alone (own class or any parent is true). Otherwise it also
			// compares type lists, using each parent's own variance for that parent's case.
			if(!tools.genericsDeJerarquiaIguales(lattice, privilege, privilegios)){
				salida.println(tab3 + "case bt: "+ name.name + privilege.anot.anot.tipo.capitalize +" => true")
				for(x <- 0 to padres.length - 1){
					salida.println(tab3 + "case bt: "+ name.name + padres(x).anot.anot.tipo.capitalize +" => true")						
				}
				salida.println(tab3 + "case _ => false")	
				salida.println(tab2 + "}")
			}
			else{
				salida.println(tab3 + "case bt: "+ name.name + privilege.anot.anot.tipo.capitalize +" => ")
					salida.println(tab4 + "tps.forall(lteOneTps(_, bt.tps, "+ tools.getVarianza(privilege.gen.genericos(0).inGenerico(0))  +"))")
				for(x <- 0 to padres.length - 1){
					salida.println(tab3 + "case bt: "+ name.name + padres(x).anot.anot.tipo.capitalize +" =>")
						salida.println(tab4 + "tps.forall(lteOneTps(_, bt.tps, "+ tools.getVarianza(padres(x).gen.genericos(0).inGenerico(0))  +"))")						
				}
				salida.println(tab3 + "case _ => false")
				salida.println(tab2 + "}")
				salida.println
			}
		}
		else if(privilege.gen.genericos.length != 0){
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")
				salida.println(tab3 + "case bt: "+ name.name + privilege.anot.anot.tipo.capitalize +" => ")
					salida.println(tab4 + "tps.forall(lteOneTps(_, bt.tps, "+ tools.getVarianza(privilege.gen.genericos(0).inGenerico(0))  +"))")
				salida.println(tab3 + "case _ => false")			
			salida.println(tab2 + "}")
		}
		
			salida.println(tab2 + "override def toString(): String = {")
			salida.println(tab3 + "return "+'"'+privilege.anot.anot.tipo+"[("+'"'+"+(tps.map{tp => tp.toString}.mkString("+'"'+","+'"'+"))+"+'"'+")]"+'"')
			salida.println(tab2 + "}")
		salida.println(tab1 + "}")
		salida.println
		salida.println(tab1 + "object " + name.name + ""+privilege.anot.anot.tipo.capitalize + "{ def apply(tps: List[Type]) = new "+name.name + ""+privilege.anot.anot.tipo.capitalize + "(tps); def unapply(e: "+name.name +""+privilege.anot.anot.tipo.capitalize+"): Option[List[Type]] = Some(e.tps)}")
	}

	/**
	 * Same structure as clasesCon1Generico for several type parameters: tps is a tuple of lists,
	 * and each comparison becomes an && of per-position forall tests built by
	 * AuxclasesConNGenericos.
	 */
	private def clasesConNGenericos(name: Name, privilege: Privilegio, privilegios: Privilegios, lattice: Lattice) = {
		val argumentos = auxReturnDeNGenericos(privilege)
		salida.println(tab1 + "class " + name.name + privilege.anot.anot.tipo.capitalize +"(val tps: ("+argumentos+")) extends "+name.name+"Type{")

		if (tools.privilegioSubtipoEnLattice(privilege, lattice) != -1){
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")
			val padres = tools.getPadresPriv(lattice, privilege, privilegios)
			// As in the single-parameter case, mismatched generics along the hierarchy reduce lte
			// to a pure class check.
			if(!tools.genericsDeJerarquiaIguales(lattice, privilege, privilegios)){
				salida.println(tab3 + "case bt: "+ name.name + privilege.anot.anot.tipo.capitalize +" => true")
				for(x <- 0 to padres.length - 1){
					salida.println(tab3 + "case bt: "+ name.name + padres(x).anot.anot.tipo.capitalize +" => true")						
				}
				salida.println(tab3 + "case _ => false")	
				salida.println(tab2 + "}")
			}
			else{
				salida.println(tab3 + "case bt: "+ name.name + privilege.anot.anot.tipo.capitalize +" => ")
				salida.println(tab3 + AuxclasesConNGenericos(privilege))				
				for(x <- 0 to padres.length - 1){
					salida.println(tab3 + "case bt: "+ name.name +""+ padres(x).anot.anot.tipo +" =>")
					salida.println(tab3 + AuxclasesConNGenericos(padres(x)))
				}
				salida.println(tab3 + "case _ => false")
				salida.println(tab2 + "}")
			}
		}
		else if(privilege.gen.genericos.length != 0){
			salida.println(tab2 + "override def lte(b: "+name.name+"Type) = b match {")
			salida.println(tab3 + "case bt: "+ name.name + privilege.anot.anot.tipo.capitalize +" => ")
			salida.println(tab3 + AuxclasesConNGenericos(privilege))		
			salida.println(tab3 + "case _ => false")
			salida.println(tab2 + "}")
		}

		// The toString body is assembled by AuxToStringNGenericos and wrapped in "[(" … ")]".
		salida.println(tab2 + "override def toString(): String = {")

		val a = AuxToStringNGenericos(privilege)

		salida.println(tab3 + "return "+'"'+privilege.anot.anot.tipo+"[("+'"'+"+"+a+"+"+'"'+")]"+'"')
		salida.println(tab2 + "}")
		salida.println(tab1 + "}")
		salida.println
		salida.println(tab1 + "object " + name.name + privilege.anot.anot.tipo.capitalize + "{ def apply(tps: ("+argumentos+")) = new "+name.name + privilege.anot.anot.tipo.capitalize + "(tps); def unapply(e: "+name.name+privilege.anot.anot.tipo.capitalize+"): Option[("+argumentos+")] = Some(e.tps)}")
		salida.println
	}

	/**
	 * Builds one "tps._k.forall(lteOneTps(_, bt.tps._k, f))" test per type parameter, where k
	 * counts from 1 to match Scala tuple accessors and f is that parameter's variance function
	 * from Tools, joined with " && ".
	 */
	private def AuxclasesConNGenericos(privilege: Privilegio):String = {
		val genericos = new Array[String](privilege.gen.genericos(0).inGenerico.length)
		for(i <- 0 to privilege.gen.genericos(0).inGenerico.length - 1){
			genericos(i) = "tps._"+(i+1)+".forall(lteOneTps(_, bt.tps._"+(i+1)+", "+ tools.getVarianza(privilege.gen.genericos(0).inGenerico(i))  +"))"
		}
		tools.agregaSeparacion(genericos, " && ")
	}

	/**
	 * Builds one "(tps._k.map{…}.mkString(\"|\"))" expression per tuple position, for splicing
	 * into the generated toString.
	 */
	private def AuxToStringNGenericos(privilege: Privilegio):String = {
		val genericos = new Array[String](privilege.gen.genericos(0).inGenerico.length)
		for(i <- 0 to privilege.gen.genericos(0).inGenerico.length - 1){
			genericos(i) = "(tps._"+(i+1)+".map{tp => tp.toString}.mkString("+'"'+"|"+'"'+"))"
		}
		// The separator is itself generated code: it closes the current string expression, adds a
		// literal ", ", and continues the concatenation.
		val a = "+"+'"'+", "+'"'+"+"
		tools.agregaSeparacion(genericos, a)			
	}

	/**
	 * One "List[Type]" per type parameter, passed to agregaSeparacion with ", " as separator;
	 * three parameters give three entries, which become the tuple type used by the class header
	 * and companion.
	 */
	private def auxReturnDeNGenericos(privilege: Privilegio):String = {
		val genericos = new Array[String](privilege.gen.genericos(0).inGenerico.length)
		for(i <- 0 to privilege.gen.genericos(0).inGenerico.length - 1){
			genericos(i) = "List[Type]"
		}
		tools.agregaSeparacion(genericos, ", ")		
	}

	/**
	 * Collects the parents of the privilege from the lattice's condition matrix, resolves them to
	 * declared privileges, counts the generics of the child and of each parent, and returns Tools'
	 * verdict on whether those counts agree.
	 */
	private def genericosIguales(lattice: Lattice, privilege: Privilegio, privilegios: Privilegios):Boolean = {
		val matrizConds = tools.condsToArreglo(lattice)						
		val padresString = tools.getPadres(privilege.anot.anot.tipo, matrizConds)
		val padresPriv = tools.ordenaArregloPrivilegios(padresString, privilegios)
		val genericsEnPriv = new Array[Int](padresPriv.length)
		val hijo =  tools.cuentaGenerics(privilege)			
		for(x <- 0 to padresPriv.length-1){
			genericsEnPriv(x) = tools.cuentaGenerics(padresPriv(x))
		}			
		val iguales = tools.genericosIguales(hijo, genericsEnPriv)
		iguales
	}		

	private def casebt(lattice: Lattice, privilegios: Array[Privilegio]): Unit = {}

	/**
	 * Emits the Effect case class: a list of privilege instances plus the unknown flag, with an
	 * auxiliary constructor that wraps a single type.
	 */
	private def caseClassDominioEffect(name: Name) = {
		salida.println(tab1 + "case class "+name.name+"Effect(tps: List["+name.name+"Type] = Nil, override val unknown: Boolean = false) extends WithUnknownEffect {")
			salida.println(tab2 + "def this(tp: "+name.name+"Type) = this(List(tp))")
			salida.println(tab2 + "override def toString() = {")
				// Generated toString prints each privilege prefixed with "@", separated by spaces,
				// and appends a marker when unknown is set.
				salida.println(tab3 + "tps.map{tp => "+'"' + "@" +'"'+"+tp.toString()}.mkString("+'"'+" "+'"'+") + (if(unknown) "+'"'+"+¿"+'"'+" else "+'"'+'"'+")")
			salida.println(tab2 + "}")
		salida.println(tab1 + "}")
	}

	/**
	 * The Effect companion adds apply from a single type, which forwards to the auxiliary
	 * constructor.
	 */
	private def objectDominioEffect(name: Name) = {
		salida.println(tab1 + "object "+name.name+"Effect {")
			salida.println(tab2 + "def apply(tp: "+name.name+"Type) = new "+name.name+"Effect(tp)")
		salida.println(tab1 + "}")
	}

	/**
	 * The "lazy val top" header and its value are printed on two separate lines; exampleEffectTop
	 * supplies the second.
	 */
	private def lazyTop(name: Name, privilegios:Privilegios, lattice: Lattice) = {
		salida.println(tab1 + "lazy val top: Effect=")
			exampleEffectTop(name, privilegios, lattice)
	}

	/**
	 * Builds top as an Effect holding one instance of every privilege listed in the lattice's top
	 * except the bottom, so a bottom listed there is neither counted nor emitted.
	 */
	private def exampleEffectTop(name: Name, privilegios:Privilegios, lattice: Lattice) = {
		// The array size is the top list's length minus its bottom entries. E.g. a top of write,
		// read[T] and the bottom gives 2 slots.
		var tamano = lattice.top.privilegios.length
		for(i <- 0 to lattice.top.privilegios.length - 1){
			if(esBottom(lattice.top.privilegios(i), lattice)){
				tamano = tamano - 1
			}
		}
		val tops = new Array[String](tamano)
		var contTop = 0
		for(i <- 0 to lattice.top.privilegios.length - 1){
			// A non-generic privilege is created with an empty argument list. The esBottom test
			// comes first in every branch, so a bottom entry never reaches the genericos(0)
			// access.
			if(!esBottom(lattice.top.privilegios(i), lattice) && lattice.top.privilegios(i).gen.genericos.length == 0){
				tops(contTop) = "new "+name.name+lattice.top.privilegios(i).anot.anot.tipo.capitalize+"()"
				contTop = contTop + 1
			}
			else if(!esBottom(lattice.top.privilegios(i), lattice) && lattice.top.privilegios(i).gen.genericos(0).inGenerico.length == 1){
				tops(contTop) = exampleEffectTop1Generico(name, privilegios, lattice.top.privilegios(i), lattice)
				contTop = contTop + 1
			}
			else if(!esBottom(lattice.top.privilegios(i), lattice) && lattice.top.privilegios(i).gen.genericos(0).inGenerico.length > 1){
				val listas = exampleEffectTopNGenerico(name, privilegios, lattice.top.privilegios(i), lattice)
				val listasComas = tools.agregaSeparacion(listas, ",")
				tops(contTop) = "new "+name.name+lattice.top.privilegios(i).anot.anot.tipo.capitalize+"(("+listasComas+"))"
				contTop = contTop + 1
			}
		}
		// Emits e.g. "IoEffect(List(new IoWrite(), new
		// IoRead(List(definitions.NothingClass.tpe))))" for the two-slot example above.
		salida.println(tab1 + name.name+"Effect(List("+ tools.agregaSeparacion(tops, ", ") +"))")
	}

	/**
	 * Identifies the bottom by comparing annotation tipo names with the lattice's bottom. The flag
	 * can only become true inside the loop, so a top list with no entries yields false.
	 */
	private def esBottom(privilegio: Privilegio, lattice: Lattice):Boolean = {
		var bottom = false
		for(i <- 0 to lattice.top.privilegios.length - 1){
			if(lattice.bottom.bottom.anot.anot.tipo == privilegio.anot.anot.tipo){	
				bottom = true
			}
		}
		bottom
	}

	/**
	 * The type argument comes from the declared privilege (found by getPrivilegio), not from the
	 * lattice entry. A compGenerico location names the class directly; otherwise the variance
	 * chooses the type.
	 */
	private def exampleEffectTop1Generico(name: Name, privilegios:Privilegios, privilegio: Privilegio, lattice: Lattice):String = {
		val priv = getPrivilegio(privilegios, privilegio)
		
		val resultado = priv.gen.genericos(0).inGenerico(0).compGenerico match{
			case Some(a) => 
				ExampleEffectTopGenericoConComp(name, priv, getTipoComp(name, priv.gen.genericos(0).inGenerico(0)))
			case None =>
				ExampleEffectTopGenericoSinComp(name, priv, getVarianza(name, priv.gen.genericos(0).inGenerico(0)))
		} 
		"new "+name.name+priv.anot.anot.tipo.capitalize+"("+resultado+")"

	}

	/**
	 * Same rule as exampleEffectTop1Generico, applied to each type parameter position in turn; the
	 * array keeps the declaration's parameter order.
	 */
	private def exampleEffectTopNGenerico(name: Name, privilegios:Privilegios, privilegio: Privilegio, lattice: Lattice):Array[String] = {
		val priv = getPrivilegio(privilegios, privilegio)		
		val resultado = new Array[String](priv.gen.genericos(0).inGenerico.length)
		
		for(i <- 0 to priv.gen.genericos(0).inGenerico.length - 1){
			resultado(i) = priv.gen.genericos(0).inGenerico(i).compGenerico match{
				case Some(a) => 
					ExampleEffectTopGenericoConComp(name, priv, getTipoComp(name, priv.gen.genericos(0).inGenerico(i)))
				case None =>
					ExampleEffectTopGenericoSinComp(name, priv, getVarianza(name, priv.gen.genericos(0).inGenerico(i)))
			} 
		}
		resultado
	}

	/**
	 * Returns the declared privilege with the same tipo name as the given one. If several match,
	 * the last wins; if none does, the argument itself is returned.
	 */
	private def getPrivilegio(privilegios:Privilegios, privilegio: Privilegio):Privilegio = {
		var priv = privilegio
		for(i <- 0 to privilegios.privs.length - 1 ){
			if(privilegios.privs(i).anot.anot.tipo == privilegio.anot.anot.tipo){
				priv = privilegios.privs(i)
			}
		}
		priv
	}

	/**
	 * Reads the optional variance marker of a type parameter as a string.
	 */
	private def getVarianza(name: Name, inGenerico: InGenerico):String = {
		inGenerico.varianza match{
			case Some(a) => a
			case None => "no le asigna en getVarianza"
		} 
	}

	/**
	 * The first element of the compGenerico location is used as the class name, e.g. a location
	 * starting with "String" gives "definitions.StringClass.tpe" later on.
	 */
	private def getTipoComp(name: Name, inGenerico: InGenerico):String = {
		inGenerico.compGenerico match{
			case Some(a) => a.location.location(0)
			case None => "no le asigna en getTipoComp"
		} 
	}

	/**
	 * A "-" marker yields Nothing; any other marker, or none, yields Any.
	 */
	private def ExampleEffectTopGenericoSinComp(name: Name, priv: Privilegio, varianza: String):String = {
		if(varianza == "-"){
			"List(definitions.NothingClass.tpe)"
		}
		else{
			"List(definitions.AnyClass.tpe)"
		}
	}

	/**
	 * Turns a class name into the compiler expression for its type, e.g. "Int" becomes
	 * "List(definitions.IntClass.tpe)".
	 */
	private def ExampleEffectTopGenericoConComp(name: Name, priv: Privilegio, tipo: String):String = {
		"List(definitions."+tipo+"Class.tpe)"
	}

	/**
	 * Emits the bottom constant as an Effect holding only an instance of the bottom privilege. Its
	 * type arguments are chosen by the same rules that top uses.
	 */
	private def lazybottom(name: Name, privilegios:Privilegios, lattice: Lattice) = {
		if(lattice.bottom.bottom.gen.genericos.length == 0){
			salida.println(tab1 + "lazy val bottom: Effect = "+name.name+"Effect(List(" + "new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"()" + "))")
		}
		else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length == 1){
			salida.println(tab1 + "lazy val bottom: Effect = "+name.name+"Effect(List(" + exampleEffectTop1Generico(name, privilegios, lattice.bottom.bottom, lattice) + "))")
		}
		else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length > 1){
			val listas = exampleEffectTopNGenerico(name, privilegios, lattice.bottom.bottom, lattice)
			salida.println(tab1 + "lazy val bottom: Effect = "+name.name+"Effect(List(" + "new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"((" + tools.agregaSeparacion(listas, ", ") + "))))")
		}
	}

	/**
	 * Same shapes as lazybottom, but the generated Effect is built with unknown = true.
	 */
	private def lazyUnknown(name: Name, privilegios:Privilegios, lattice: Lattice) = {
		if(lattice.bottom.bottom.gen.genericos.length == 0){
			salida.println(tab1 + "lazy val unknown: Effect = "+"new "+name.name+"Effect(List(new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"()" + "), true)")	
		}
		else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length == 1){
			salida.println(tab1 + "lazy val unknown: Effect = "+"new "+name.name+"Effect(List("+ exampleEffectTop1Generico(name, privilegios, lattice.bottom.bottom, lattice) + "), true)")
		}
		else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length > 1){
			val listas = exampleEffectTopNGenerico(name, privilegios, lattice.bottom.bottom, lattice)
			salida.println(tab1 + "lazy val unknown: Effect = "+"new "+name.name+"Effect(List(new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"((" + tools.agregaSeparacion(listas, ", ") + ")" + ")), true)")
		}
	}

	private def defDefault() = {
		salida.println(tab1 + "def default = bottom")
	}

	/**
	 * Generated lte: a is below b when the inherited lteUnknown check holds, or when every
	 * privilege in a is covered by b (an a with no privileges is therefore below anything).
	 */
	private def defLte() = {
		salida.println(tab1 + "def lte(a: Effect, b: Effect): Boolean = {")
		salida.println(tab2 + "lteUnknown(a,b) ||")
		salida.println(tab2 + "a.tps.forall(lteOne(_, b))")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated lteOne: an instance of the bottom class is below any effect, even an empty one;
	 * any other privilege needs some privilege in b that it is lte.
	 */
	private def defLteOne(name: Name, lattice: Lattice) = {
		salida.println(tab1 + "def lteOne(aTp: "+name.name+"Type, b: Effect): Boolean = aTp match{")
		salida.println(tab2 + "case _: "+ name.name + lattice.bottom.bottom.anot.anot.tipo.capitalize+" => true")
		salida.println(tab2 + "case _ => b.tps.exists(bTp => aTp.lte(bTp))")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated lteOneOne forwards to the privilege's own lte, which may be the per-class override
	 * emitted by clases.
	 */
	private def defLteOneOne(name: Name) = {
		salida.println(tab1 + "def lteOneOne(aTp: "+name.name+"Type, bTp: "+name.name+"Type): Boolean = aTp.lte(bTp)")
	}

	/**
	 * Generated elimSub removes redundant privileges. For the head t it drops later entries below
	 * t, simplifies the rest recursively, then drops t too if it is below something kept. E.g. [a,
	 * b] with b lte a: subtypes = [b], rest = [], result [a].
	 */
	private def elimSub(name: Name) = {
		salida.println(tab1 + "def elimSub(aTps: List[" + name.name + "Type]): List["+name.name+"Type] = aTps match {")
		salida.println(tab2 + "case Nil => Nil")
		salida.println(tab2 + "case t :: ts =>")
		salida.println(tab3 + "val (subtypes, others) = ts.partition(t1 => lteOneOne(t1, t))")
		salida.println(tab3 + "val rest = elimSub(others)")
		salida.println(tab3 + "if (rest.exists(t1 => lteOneOne(t, t1))) rest")
		salida.println(tab3 + "else t :: rest")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated revoke removes from aTps every privilege that is below any of the revoked ones,
	 * folding the single-privilege version over tps; with an empty tps, aTps comes back unchanged.
	 */
	private def revoke(name: Name) = {
		salida.println(tab1 + "def revoke(aTps: List["+ name.name + "Type], tps: List["+ name.name + "Type]): List["+ name.name + "Type] = {")
		salida.println(tab2 + """(aTps /: tps)((atps, tp) => revoke(atps, tp))""")
		salida.println(tab1 + "}")
		salida.println("")
		salida.println(tab1 + "def revoke(aTps: List["+ name.name + "Type], tp: "+ name.name + "Type): List["+ name.name + "Type] = {")
		salida.println(tab2 + "aTps.filterNot(t => lteOneOne(t,tp))")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated join: if one side is below bottom the other side's privileges are taken as they
	 * are; otherwise both lists are concatenated. The result is passed through elimSub and
	 * combined with joinUnknown. E.g. [X] and [Y] with Y lte X give [X].
	 */
	private def join(name: Name) = {
		salida.println(tab1 + "def join(a: Effect, b: Effect): Effect = {")
		salida.println(tab2 + "val tps = if(a <= bottom) b.tps")
		salida.println(tab2 + "else if(b <= bottom) a.tps")
		salida.println(tab2 + "else a.tps ++ b.tps")
		salida.println(tab2 + name.name + "Effect(elimSub(tps), joinUnknown(a,b))")
		salida.println(tab1 + "}")
	}
	
	/**
	 * Generated meet keeps a's privileges covered by b and b's covered by a, then drops from a's
	 * kept ones those already below one of b's kept ones. E.g. a = [X], b = [Y] with Y lte X only:
	 * keepA = [], keepB = [Y], result [Y].
	 */
	private def meet(name: Name) = {
		salida.println(tab1 + "def meet(a: Effect, b: Effect): Effect = {")
			salida.println(tab2 + "val keepA = a.tps.filter(lteOne(_, b))")
			salida.println(tab2 + "val keepB = b.tps.filter(lteOne(_, a))")
			salida.println(tab2 + "val aNotB = keepA.filterNot(aTp => keepB.exists(bTp => aTp.lte(bTp)))")
			salida.println(tab2 + name.name + "Effect(aNotB ++ keepB, meetUnknown(a,b))")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated diff keeps a's privileges not covered by b, then removes redundancy with elimSub.
	 * E.g. a = [X, Y], b = [X], with Y not lte X and X lte X: result [Y].
	 */
	private def diff(name: Name) = {
		salida.println(tab1 + "def diff(a: Effect, b: Effect): Effect = {")
			salida.println(tab2 + "val valid = a.tps.filter(!lteOne(_, b))")
			salida.println(tab2 + name.name + "Effect(elimSub(valid), diffUnknown(a,b))")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated getStrictPrivileges rebuilds the Effect from the same privilege list, with the
	 * unknown flag left at its default of false.
	 */
	private def getStrictPrivileges(name: Name) = {
		salida.println(tab1 + "def getStrictPrivileges(eff: Effect): Effect = {")
		salida.println(tab2+name.name + "Effect(eff.tps)")
		salida.println(tab1 + "}")
	}

	/**
	 * Generated method mapping each privilege of an effect to compiler trees: one case is emitted
	 * per declared privilege, and flatMap concatenates the per-privilege lists.
	 */
	private def getStrictPrivilegesTree(name: Name, privilegios:Privilegios) = {
		salida.println(tab1 + "def getStrictPrivilegesTree(eff: Effect): List[scala.tools.nsc.Global#Tree] = {")
		salida.println(tab2 + "eff.tps.flatMap{ tp => tp match{")
		for(i <- 0 to privilegios.privs.length - 1){
		salida.println
			// A privilege without generics becomes the tree of a plain annotation constructor call
			// "scala.annotation.effects.<tipo>()".
			if(privilegios.privs(i).gen.genericos.length == 0){
				salida.println(tab3 + "case _: " + name.name + privilegios.privs(i).anot.anot.tipo.capitalize + " => List(reify{scala.annotation.effects." + privilegios.privs(i).anot.anot.tipo + "()}.tree)")
			}
			else if(privilegios.privs(i).gen.genericos(0).inGenerico.length == 1){
				// A generic privilege becomes a call to the matching runtime<Tipo> apply, with one
				// list of string literals (the types' toString) per type parameter.
				salida.println(tab3 + "case " + name.name + privilegios.privs(i).anot.anot.tipo.capitalize + "(tps) =>")
				salida.println(tab4 + "val lists = List(")
					salida.println(tab5 + "Apply(Ident(reify{List}.tree.symbol), tps.map{tp => Literal(Constant(tp.toString()))})")
				salida.println(tab4 + ")")
				// The size test is on the whole effect, which contains the matched privilege, so
				// the generated else branch returning an empty tree list is only reached for an
				// empty effect.
				salida.println(tab4 + "if(eff.tps.size>0)")
				salida.println(tab5 + "List(Apply(Select(Ident(reify{scala.annotation.effects.runtime"+privilegios.privs(i).anot.anot.tipo.capitalize+"}.tree.symbol), newTermName("+'"'+"apply"+'"'+")),")
				salida.println(tab6 + "List(Apply(Ident(reify{List}.tree.symbol), lists))))")
				salida.println(tab4 + "else List[Tree]()")
			}
			else if(privilegios.privs(i).gen.genericos(0).inGenerico.length > 1){ 
				salida.println(tab3 + "case " + name.name + privilegios.privs(i).anot.anot.tipo.capitalize + "(tps) =>")
				salida.println(tab4 + "val lists = List(")
					salida.println(tab5 + applyIdentReify(privilegios.privs(i).gen.genericos(0)))
				salida.println(tab4 + ")")
				salida.println(tab4 + "if(eff.tps.size>0)")
				salida.println(tab5 + "List(Apply(Select(Ident(reify{scala.annotation.effects.runtime"+privilegios.privs(i).anot.anot.tipo.capitalize+"}.tree.symbol), newTermName("+'"'+"apply"+'"'+")),")
				salida.println(tab6 + "List(Apply(Ident(reify{List}.tree.symbol), lists))))")
				salida.println(tab4 + "else List[Tree]()")
			}
		}
		salida.println(tab3 + "}")
		salida.println(tab2 + "}.toList")
		salida.println(tab1 + "}")
	}

	/**
	 * One "Apply(Ident(List), …literals…)" expression per tuple position, from tps._1 upward,
	 * joined with ", ".
	 */
	private def applyIdentReify(genericos: Generico):String = {
		val applies = new Array[String](genericos.inGenerico.length)
		for(i <- 0 to genericos.inGenerico.length - 1){
			applies(i) = "Apply(Ident(reify{List}.tree.symbol), tps._"+ (i + 1) +".map{tp => Literal(Constant(tp.toString()))})"
		}
		tools.agregaSeparacion(applies, ", ")
	}

	/**
	 * Printed with one level of extra indentation inside the generated class: NeededEffect wraps
	 * an Effect, serves as OverrideEffect, and comes with a ClassTag and a constructor helper.
	 */
	private def overrideEffects() = {
		salida.println(tab2 + "type OverrideEffect = NeededEffect")
		salida.println(tab2 + "val ctEvidenceOverrideEffect = implicitly[scala.reflect.ClassTag[OverrideEffect]]")
		salida.println(tab2 + "case class NeededEffect(e: Effect)")
		salida.println(tab2 + "def constructNeededEffect(e: Effect): OverrideEffect = NeededEffect(e)")
	}

}
