package interpreter

import parser.Statement
import parser.Program
import tools.Correctness

/** The main class of the interpreter. */
class Interpreter1(tree: List[Statement]) {

    /** Runs the interpreter in the source tree. */
    def run() {
        walkTree(tree)
    }

    /** Traverses a list of statements executing each one of them.
      * It is used to run the program. Stops at the first program
      * that is not correct or at any other statement. */
    private def walkTree(tree: List[Statement]): Unit = tree match {
        case Program(name, privileges, disciplines, lattice, unchecks) :: tail =>{
            // A program that fails the check stops the walk: its tail is never visited, so later
            // programs produce no output.
            if (new Correctness().isCorrect(name,privileges, disciplines,lattice)) {           
                new Nuevo().example(name,privileges, disciplines,lattice,unchecks)
                new Nuevo().domainCheck(name,privileges,disciplines,lattice,unchecks)
                new Nuevo().domainInfer(name,privileges,disciplines,lattice,unchecks)
                walkTree(tail)
                } 
            }
        case Nil => ()
        // Any other statement also ends the walk, ignoring everything after it.
        case _ => ()
        }   
}
