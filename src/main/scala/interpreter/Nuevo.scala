/*
 * Writes generated Scala sources under target/ for one parsed program, naming each file after the
 * capitalized program name. example writes annotation output, while domainCheck and domainInfer
 * write a domain section and then a lattice section, differing only in the mode 1 or 2 given to
 * both generators. Each method opens and closes its own file, so calls are independent.
 */
package interpreter

import java.io.FileOutputStream
import java.io.PrintStream
import parser._
import tools.Tools

class Nuevo {
    var tools: Tools = new Tools
        
    def example(name: Name,
        privileges: Privilegios,
        disciplines: Pointcuts,
        lattice:Lattice,
        unchecks:Option[Unchecks]) {
        
            val dominio = name.name.capitalize    
            // A name "bank" yields target/Bank.scala; an existing file is overwritten, and a
            // missing target directory makes this throw.
            val out_file = new FileOutputStream("target/" + dominio + ".scala")
            val out_stream =  new PrintStream(out_file)
            
            try new Anotations(out_stream).privilegios(name, privileges, lattice,unchecks)
            finally out_stream.close()
            }  
    def domainCheck(name: Name,privileges: Privilegios,disciplines: Pointcuts, lattice:Lattice,unchecks:Option[Unchecks]){  
        
        val dominio = name.name.capitalize    
        val out_file = new FileOutputStream("target/" + dominio + "Domain(check).scala")
        val out_stream =  new PrintStream(out_file)
        
        try {
          new Domain(out_stream,1).domain(name,privileges,disciplines, lattice,unchecks)
          // Writes to the same stream after Domain, so the lattice section follows the domain
          // section.
          new LatticeSection(out_stream,1).lattice(name,privileges, lattice,unchecks)
        } finally out_stream.close()
    }
    def domainInfer(name: Name,privileges: Privilegios,disciplines: Pointcuts, lattice:Lattice,unchecks:Option[Unchecks]){  
        
        val dominio = name.name.capitalize    
        val out_file = new FileOutputStream("target/" + dominio + "Domain(infer).scala")
        val out_stream =  new PrintStream(out_file)
        
        try {
          new Domain(out_stream,2).domain(name,privileges,disciplines, lattice,unchecks)
          new LatticeSection(out_stream,2).lattice(name,privileges, lattice,unchecks)
        } finally out_stream.close()
    }
}
