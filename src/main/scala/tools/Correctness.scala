/*
 * Checks that each privilege named in the disciplines, the lattice top and bottom, and both sides
 * of every lattice comparison is among the declared privileges. Each check prints one message per
 * missing privilege and returns how many it found. isCorrect adds the five counts and passes only
 * on zero.
 */
package tools

import parser._

// calss Correctness: check the correction of file 
// that declare privileges and how compose them.

class Correctness {
	
	/**
	 * The nombre argument is never read. All five checks always run, so every missing privilege is
	 * printed, not just the first.
	 */
	def isCorrect(nombre:Name,privilegios: Privilegios, disciplina: Pointcuts, lattice:Lattice): Boolean = {
		(disciplines(privilegios, disciplina) +
		 latticeTop(privilegios, lattice) +
		 latticeBottom(privilegios, lattice.bottom) +
		 latticeComp1(privilegios, lattice) +
		 latticeComp2(privilegios, lattice)) == 0
	}
	
	private def disciplines(privilegios: Privilegios, discipline: Pointcuts): Int = {
		var error = 0
		for(disciplina<- discipline.pointcuts){
			for(privilegio <- disciplina.priv){
				// Privileges of type unknown pass here undeclared; the lattice checks make no such
				// exception.
				if(!isPrivDefinido(privilegio, privilegios) && !isUnknwon(privilegio)){
					println("El privilegio @" + privilegio.anot.anot.tipo + " de la seccion Disciplines no se definio")
					error = error+1
				}
			}
		}
		return error
	}
	
	private def latticeTop(privilegios: Privilegios, lattice: Lattice): Int = {
		var error = 0
		for(top <- lattice.top.privilegios){
			if( !isPrivDefinido(top, privilegios)){
				println("El privilegio @" + top.anot.anot.tipo + " de la seccion lattice/Top no se definio")
				error = error+1
			}
		}
		return error
	}

	private def latticeBottom(privilegios: Privilegios, bottom: Bottom): Int = {
		var error = 0
		if( !isPrivDefinido(bottom.bottom, privilegios)){
			println("El privilegio @" + bottom.bottom.anot.anot.tipo + " de la seccion lattice/Bottom no se definio")
			error = error+1
		}
		return error
	}

	private def latticeComp1(privilegios: Privilegios, lattice: Lattice): Int = {
		var error = 0
		// Only the left operand of each comparison is checked here; latticeComp2 checks the right.
		for(linea <- lattice.comparation){
			if( !isPrivDefinido(linea.op1, privilegios)){
				println("El privilegio @" + linea.op1.anot.anot.tipo + " de la seccion lattice/subtipos no se definio")
				error = error+1
			}
		}
		return error
	}

	private def latticeComp2(privilegios: Privilegios, lattice: Lattice): Int = {
		var error = 0
		for(linea <- lattice.comparation){
			if( !isPrivDefinido(linea.op2, privilegios)){
				println("The privilege @" + linea.op2.anot.anot.tipo + " is not defined")
				error = error+1
			}
		}
		return error
	}

	// Private Methods: Auxiliars
	private def isUnknwon(privilegio: Privilegio):Boolean = {
		if(privilegio.anot.anot.tipo == "unknown")
			return true
		else
			return false
	}	
	  
	/**
	 * The scan keeps going after a match and returns true if any declared privilege matched.
	 */
	private def isPrivDefinido(privilegio: Privilegio, privilegios: Privilegios): Boolean = {
		var encontrado = false
			privilegios.privs.foreach{ x =>
				// Without generics, a declared privilege matches only if its type name is equal
				// and it has no generics either.
				if(privilegio.gen.genericos.length == 0){
					if(x.anot.anot.tipo == privilegio.anot.anot.tipo && x.gen.genericos.length == 0){
						encontrado = true
					}
				}else if(x.gen.genericos.length > 0 && x.anot.anot.tipo == privilegio.anot.anot.tipo  && x.gen.genericos(0).inGenerico.length == privilegio.gen.genericos(0).inGenerico.length){ // hay problemas aca para varios genericos
					encontrado = true
				}
			}
		return encontrado
	}
}
