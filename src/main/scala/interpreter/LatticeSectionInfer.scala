/*
 * Writes, through the given PrintStream, the Scala source of an abstract lattice class named after
 * the parsed Name. The generated class extends EffectLattice and declares a lazy annotation-class
 * lookup for each privilege and one runtime type class per privilege, ordered by lte. It also
 * declares the Effect case class, the top, bottom and unknown values, and the operations lte,
 * join, meet, diff, elimSub and revoke. lattice is the entry point: it calls the private emitters
 * in a fixed sequence between the opening line and the closing brace, so each helper only prints
 * members into that open class body. Generated names join name.name with each privilege's
 * capitalized tipo, and every generic-dependent choice reads only genericos(0).
 */
package interpreter

import parser._
import tools._

  // Apart from salida and tools it keeps no state, so each emitter's output depends only on its
  // arguments and lands directly on salida in call order.
  class LatticeSectionInfer(salida: java.io.PrintStream){
    /**
     * Answers the lattice questions: whether a privilege sits in the lattice (-1 when it does
     * not), its parents, and the variance text for a generic. agregaSeparacion joins generated
     * fragments with a given separator.
     */
    var tools = new Tools

    /**
     * Emits one complete lattice class. The header printed first and the brace printed last
     * bracket everything else, so any new emitter has to be called between them; the bare
     * println() calls only add blank lines between members.
     */
    def lattice(name:Name, privileges: Privilegios, lattice: Lattice): Unit={

      // For a Name whose name is Io this prints abstract class IoLattice extends EffectLattice {,
      // and every generated type uses the same prefix, such as IoType and IoEffect.
      salida.println("abstract class "+name.name+"Lattice extends EffectLattice {")
      salida.println("val global: Global")
      // The generated members use compiler symbols such as rootMirror, definitions and Type, so
      // global is declared and its members imported before anything that refers to them.
      salida.println("import global._")
      
      valprivClass(privileges)
      salida.println()
      //NothingType
      salida.println("lazy val nothingType = definitions.NothingClass.tpe")
      salida.println()
      // Fixes Effect to the case class printed later by caseClassDominioEffect; ctEvidence on the
      // next line is the ClassTag for that same type.
      salida.println("type Effect = "+name.name+"Effect")

      //ctEvidence
      salida.println("""val ctEvidence = implicitly[scala.reflect.ClassTag[Effect]]""")
               
      //Class Example+NameLattice+Type
      classExampleType(name)            

      //lteOneTps Function
      lteOneTps()
            
      //Classes
      clases(name, privileges, lattice)
      
      //Case Class Dominio Effect
      caseClassDominioEffect(name)

      salida.println()

      //Object Dominio Effect
      objectDominioEffect(name)

      //lazy Top
      lazyTop(name,privileges,lattice)

      salida.println()

      //lazy Bottom
      lazybottom(name,privileges, lattice)

      salida.println()

      //lazy Unknown
      lazyUnknown(name, privileges, lattice)

      salida.println()

      //def Default
      defDefault()

      salida.println()

      //def Lte()
      defLte()

      salida.println()

      //def LteOne
      defLteOne(name, lattice)

      salida.println()

      //def lteOneOne
      defLteOneOne(name)

      salida.println()

      //def elimSub
      elimSub(name)

      salida.println()

      //def Revoke
      revoke(name)

      salida.println()

      //def Join
      join(name)

      salida.println()

      //def Meet
      meet(name)

      salida.println()

      //def Diff
      diff(name)

      salida.println()

      //def getStrictPrivilegios
      getStrictPrivileges(name)

      // Closes the lattice class opened by the first println of this method.
      salida.println("}")
    }

    //lazy val <privilegio>Class = rootMirror.getClassByName(newTypeName("scala.annotation.effects.<privilegio>")) para cada privilegio
    private def valprivClass(privileges:Privilegios):Unit = {
      // Iterates over privs by index, so an empty privs prints nothing. Each line declares
      // <tipo>Class, resolved by its fully qualified name under scala.annotation.effects; the tipo
      // is not capitalized here, so tipo read gives readClass.
      for(i <- 0 to privileges.privs.length-1 ){
        salida.println("lazy val " + privileges.privs(i).anot.anot.tipo +"Class = rootMirror.getClassByName(newTypeName("+"\""+"scala.annotation.effects."+privileges.privs(i).anot.anot.tipo+"\""+"))")
      }
    }

    // Class ExampleType
    private def classExampleType(name:Name):Unit={
      // Base of every per-privilege class. Its default lte holds when b's runtime class is the
      // same as, or a superclass of, this one's. Every generated privilege class extends NameType
      // directly, so a class that does not override lte is only below instances of its own class.
      salida.println("abstract class "+name.name+"Type{")
      salida.println("  def lte(b: "+name.name+"Type) = {")
      salida.println("b.getClass.isAssignableFrom(this.getClass)")
      salida.println("}")
      salida.println()
      // The four comparators each take two compiler Types and match the (T, T) => Boolean shape
      // that lteOneTps expects. In lteContravariant the order is flipped: with aTp = Any and bTp =
      // Int it tests Int <:< Any, so Any counts as below Int.
      salida.println("def lteCovariant(aTp: Type, bTp: Type): Boolean = {")
      salida.println("  aTp <:< bTp")
      salida.println("}")
      salida.println()
      salida.println("def lteContravariant(aTp: Type, bTp: Type): Boolean = {")
      salida.println("bTp <:< aTp")
      salida.println("}")
      salida.println()
      salida.println("def lteInvariant(aTp: Type, bTp: Type): Boolean = {")
      salida.println("aTp =:= bTp")
      salida.println("}")
      salida.println()
      // Holds when either type conforms to the other, so Int and Any compare true in both orders,
      // while unrelated Int and String compare false.
      salida.println("def lteCoContravarianza(aTp: Type, bTp: Type): Boolean = {")
      salida.println("aTp <:< bTp || bTp <:< aTp")
      salida.println("}")
      salida.println()
      salida.println("}")
    }

    //def lteOneTps
    private def lteOneTps():Unit = {
      // In the generated helper, aTp is below the list when it is below at least one element under
      // lteFunc. An empty bTps gives false, so in the forall bodies a non-empty tps is never below
      // an empty one.
      salida.println("def lteOneTps[T](aTp: T, bTps: List[T], lteFunc: (T, T) => Boolean) = {")
      salida.println("  bTps.exists(bTp => lteFunc(aTp, bTp))")
      salida.println("}")
    }

    /**
     * Each privilege gets one class shape: a bottom class, a plain class without generics, a
     * generic class in the lattice whose lte cases come from tools.overridedDefLteRuntime, or a
     * generic class outside the lattice. That last kind compares only with its own class, argument
     * by argument. The bottom test runs first, so a generic bottom never reaches the generic
     * branches.
     */
    private def clases(name: Name, privileges: Privilegios, lattice: Lattice): Unit={
      //Recorre todos los privilegios
      for(i <- 0 to privileges.privs.length-1 ){
        //if bottom
        if(privileges.privs(i).anot.anot.tipo==lattice.bottom.bottom.anot.anot.tipo){ //Si es el bottom
          claseBottom(name, privileges.privs(i))
        }
        else if(privileges.privs(i).gen.genericos.length==0 ){//Si es un privilegio sin generico y no es el bottom
          clasesSinGenerico(name,privileges.privs(i), privileges, lattice)
          // Only the no-generic branch adds a blank line after its class.
          salida.println()
        }else if(tools.privilegioSubtipoEnLattice(privileges.privs(i),lattice)!= -1){//Si tiene notacion <:<, es decir, si se encuentra en el lattice
            salida.println(cabezera(name,privileges.privs(i)))
            salida.println("override def lte(b: "+name.name+"Type) = b match {")
            salida.println(tools.overridedDefLteRuntime(name,lattice,privileges.privs(i),privileges,2))
            salida.println("case _ => false")
            salida.println("}") //cierre lte
            salida.println(overrideToString(privileges.privs(i)))
            salida.println("}") //Cierre clase
        }else if(tools.privilegioSubtipoEnLattice(privileges.privs(i),lattice)== -1){//Si no esta en el lattice
            salida.println(cabezera(name,privileges.privs(i)))
            salida.println("override def lte(b: "+name.name+"Type) = b match {")

            //Caso cuando el privilegio tiene 1 generico
            if(privileges.privs(i).gen.genericos(0).inGenerico.length==1){
              salida.println("case bt: "+name.name+privileges.privs(i).anot.anot.tipo.capitalize+" =>")
              salida.println("tps.forall(lteOneTps(_, bt.tps, "+tools.getVarianza(privileges.privs(i).gen.genericos(0).inGenerico(0))+"))")
            }else{//Cuando tiene n cantidad de genericos
              salida.println("case bt: "+name.name+privileges.privs(i).anot.anot.tipo.capitalize+" =>")
              // With n generics, tps is an n-tuple of lists. One forall clause is built per
              // component, starting at tps._1 because tuple accessors count from 1, and the
              // clauses are joined with &&. With two generics the body reads tps._1.forall(...) &&
              // tps._2.forall(...).
              var tpsForalls = new Array[String](privileges.privs(i).gen.genericos(0).inGenerico.length)
              for(j<-0 to privileges.privs(i).gen.genericos(0).inGenerico.length-1){
                tpsForalls(j)= "tps._"+(j+1)+".forall(lteOneTps(_, bt.tps._"+(j+1)+", "+tools.getVarianza(privileges.privs(i).gen.genericos(0).inGenerico(j))+"))"
              }
              salida.println(tools.agregaSeparacion(tpsForalls," && "))
            }
            salida.println("case _ => false")
            salida.println("}") //cierre lte
            salida.println(overrideToString(privileges.privs(i)))
            salida.println("}") //Cierre clase
          }
        // Every privilege with generics, a generic bottom included, also gets a companion object
        // with apply and unapply, so generated code can construct and pattern-match it by name.
        if(privileges.privs(i).gen.genericos.length!=0)
          salida.println(objectPrivilegio(name, privileges.privs(i)))
          
      }
    }

    //Cabezeras de clase de privilegios
    private def cabezera(name:Name,privilegio:Privilegio):String={
      // One generic gives a List[Type] field and more give a tuple of List[Type]. For Name Io,
      // tipo read and two generics the header is class IoRead(val tps: (List[Type], List[Type]))
      // extends IoType{. genericos(0) is read unconditionally, so callers pass only privileges
      // that have generics.
      if(privilegio.gen.genericos(0).inGenerico.length==1){
        return "class "+name.name+privilegio.anot.anot.tipo.capitalize+"(val tps: List[Type]) extends "+name.name+"Type{"
      }else{
        var argumentos = auxReturnDeNGenericos(privilegio)
        return "class "+name.name+privilegio.anot.anot.tipo.capitalize+"(val tps: ("+argumentos+")) extends "+name.name+"Type{"
      }
    }

    //Override To String
    private def overrideToString(privilegio:Privilegio):String={
      // Returns a single line of source. For one generic with tps = List(Int, String), the
      // generated toString yields read[(Int,String)].
      var toString = "override def toString(): String = {"
        if(privilegio.gen.genericos(0).inGenerico.length==1){
          toString += "return "+"\""+privilegio.anot.anot.tipo + "[("+"\""+"+(tps.map{tp => tp.toString}.mkString("+"\""+","+"\""+"))+"+"\""+")]"+"\""
        }else{
          toString += "return "+"\""+privilegio.anot.anot.tipo + "[("+"\""+"+"+AuxToStringNGenericos(privilegio)+"+"+"\""+")]"+"\""
        }
      toString+="}"
      toString
    }

    //Object Acompaniante de Privilegio
    private def objectPrivilegio(name:Name, privilegio:Privilegio):String={
      // The apply and unapply signatures reuse the same field type as cabezera: List[Type] for one
      // generic, a tuple of List[Type] for more.
      var objetoAcompaniante = ""
      if(privilegio.gen.genericos(0).inGenerico.length==1){
        objetoAcompaniante += "object "+name.name+""+privilegio.anot.anot.tipo.capitalize+"{ def apply(tps: List[Type]) = new "+name.name+""+privilegio.anot.anot.tipo.capitalize+"(tps); def unapply(e: "+name.name+""+privilegio.anot.anot.tipo.capitalize+"): Option[List[Type]] = Some(e.tps)}"
      }else{
        var argumentos = auxReturnDeNGenericos(privilegio)
        objetoAcompaniante += "object "+name.name+privilegio.anot.anot.tipo.capitalize+"{ def apply(tps: ("+argumentos+")) = new "+name.name+privilegio.anot.anot.tipo.capitalize+"(tps); def unapply(e: "+name.name+privilegio.anot.anot.tipo.capitalize+"): Option[("+argumentos+")] = Some(e.tps)}"
      }
      objetoAcompaniante
    }

    //Case Class Bottom
    private def claseBottom(name: Name, privilege:Privilegio):Unit={
      // A bottom class keeps the constructor shape of the other privileges, but its lte is always
      // true, which places it below every type. Each branch prints the header and opens toString,
      // and the two closing braces after the if chain are shared by all of them.
      if(privilege.gen.genericos.length==0){ //Bottom  para nlattice sin genericos
            salida.println("class "+name.name+privilege.anot.anot.tipo.capitalize+"() extends "+name.name+"Type{")
            salida.println("override def lte(b: "+name.name+"Type) =  true")
            salida.println("override def toString(): String = {")
            salida.println("return "+"\""+privilege.anot.anot.tipo+"\"")
      }else if(privilege.gen.genericos(0).inGenerico.length==1){ // Bottom  para nlattice con 1 generico
            salida.println("class "+name.name+privilege.anot.anot.tipo.capitalize+"(val tps: List[Type]) extends "+name.name+"Type{")
            salida.println("override def lte(b: "+name.name+"Type) =  true")
            salida.println("override def toString(): String = {")
            salida.println("return "+"\""+privilege.anot.anot.tipo+ "[("+"\""+"+(tps.map{tp => tp.toString}.mkString("+"\""+","+"\""+"))+"+"\""+")]"+"\"")
      }else if(privilege.gen.genericos(0).inGenerico.length>1){ //Bottom  para nlattice con N genericos
            var argumentos = auxReturnDeNGenericos(privilege)
            salida.println("class "+name.name+privilege.anot.anot.tipo.capitalize+"(val tps: ("+argumentos+")) extends "+name.name+"Type{")
            salida.println("override def lte(b: "+name.name+"Type) =  true")
            salida.println("override def toString(): String = {")
            salida.println("return "+"\""+privilege.anot.anot.tipo+ "[("+"\""+"+"+AuxToStringNGenericos(privilege)+"+"+"\""+")]"+"\"")
      }
      salida.println("}") //cierre toString
      salida.println("}") //Cierre clase
    }

    //Case Class de privilegios sin genericos
    private def clasesSinGenerico(name: Name, privilege: Privilegio, privilegios:Privilegios, lattice:Lattice):Unit={
      // A privilege in the lattice gets explicit true cases for its own class and for each parent
      // returned by tools.getPadresPriv; anything else is false. A privilege outside the lattice
      // keeps the inherited class-assignability lte.
      salida.println("class "+name.name+privilege.anot.anot.tipo.capitalize+"() extends "+name.name+"Type{")
      if(tools.privilegioSubtipoEnLattice(privilege,lattice)!= -1){ //Si esta en el lattice   
        salida.println("override def lte(b: "+name.name+"Type) = b match {")
        var padresPrivilegios= tools.getPadresPriv(lattice,privilege,privilegios)
        salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => true")
        padresPrivilegios.foreach{ z =>
          salida.println("case bt: "+name.name+z.anot.anot.tipo.capitalize+" => true")
        }
        salida.println("case _ => false")
        salida.println("}") //cierre lte
      }
      salida.println("override def toString(): String = {")
      salida.println("return "+"\""+privilege.anot.anot.tipo+"\"")
      salida.println("}") //cierre toString
      salida.println("}") //Cierre clase
    }
    
    //Case Class de privilegios con 1 generico
    private def clasesCon1Generico(name:Name, privilege:Privilegio,privilegios:Privilegios, lattice:Lattice):Unit={      
      // When tools.genericsDeJerarquiaIguales is false, the own class and each lattice parent
      // match on class alone. When it is true, each case also compares the type arguments under
      // that class's variance for its first generic. A privilege outside the lattice compares only
      // with its own class.
      salida.println("class "+name.name+privilege.anot.anot.tipo.capitalize+"(val tps: List[Type]) extends "+name.name+"Type{")
      if(tools.privilegioSubtipoEnLattice(privilege,lattice)!= -1){ //Si esta en el lattice   
        salida.println("override def lte(b: "+name.name+"Type) = b match {")
        var padres= tools.getPadresPriv(lattice,privilege,privilegios)
        if(!tools.genericsDeJerarquiaIguales(lattice, privilege, privilegios)){
          //Padres
          salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => true")
          for( x <- 0 to padres.length-1){
            salida.println("case bt: "+name.name+(padres(x)).anot.anot.tipo.capitalize+" => true")
          }
          salida.println("case _ => false")
          salida.println("}") //cierre lte
        }else{
          //Padres
          salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => ")
          salida.println("tps.forall(lteOneTps(_, bt.tps, "+tools.getVarianza(privilege.gen.genericos(0).inGenerico(0))+"))")
          for( x <- 0 to padres.length-1){
            salida.println("case bt: "+name.name+(padres(x)).anot.anot.tipo.capitalize+" =>")
            salida.println("tps.forall(lteOneTps(_, bt.tps, "+tools.getVarianza((padres(x)).gen.genericos(0).inGenerico(0))+"))")
          }
          salida.println("case _ => false")  
          salida.println("}") //cierre lte
        }
      }else if(privilege.gen.genericos.length!=0){
        salida.println("override def lte(b: "+name.name+"Type) = b match {")
        //Padres
        salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => ")
        salida.println("tps.forall(lteOneTps(_, bt.tps, "+tools.getVarianza(privilege.gen.genericos(0).inGenerico(0))+"))")
        salida.println("case _ => false")
        salida.println("}") //cierre lte
      }//termina caso 1 generico
      salida.println("override def toString(): String = {")
      salida.println("return "+"\""+privilege.anot.anot.tipo+ "[("+"\""+"+(tps.map{tp => tp.toString}.mkString("+"\""+","+"\""+"))+"+"\""+")]"+"\"")
      salida.println("}") //cierre toString
      salida.println("}") //Cierre clase
      //Objeto acompaniante
      salida.println("object "+name.name+privilege.anot.anot.tipo.capitalize+"{ def apply(tps: List[Type]) = new "+name.name+privilege.anot.anot.tipo.capitalize+"(tps); def unapply(e: "+name.name+privilege.anot.anot.tipo.capitalize+"): Option[List[Type]] = Some(e.tps)}")
    }


    /**
     * Same structure as the one-generic emitter, but each comparison is the per-component forall
     * conjunction from AuxclasesConNGenericos, and tps is a tuple of lists.
     */
    private def clasesConNGenericos(name:Name, privilege:Privilegio,privilegios:Privilegios, lattice:Lattice):Unit={ 
      var argumentos = auxReturnDeNGenericos(privilege)
      salida.println("class "+name.name+privilege.anot.anot.tipo.capitalize+"(val tps: ("+argumentos+")) extends "+name.name+"Type{")
      if(tools.privilegioSubtipoEnLattice(privilege,lattice)!= -1){ //Si esta en el lattice   
        salida.println("override def lte(b: "+name.name+"Type) = b match {")
        var padres= tools.getPadresPriv(lattice,privilege,privilegios)
        if(!tools.genericsDeJerarquiaIguales(lattice, privilege, privilegios)){
          //Padres
          salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => true")
          for( x <- 0 to padres.length-1){
            salida.println("case bt: "+name.name+(padres(x)).anot.anot.tipo.capitalize+" => true")
          }
          salida.println("case _ => false")
          salida.println("}") //cierre lte
        }else{
          //Padres
          salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => ")
          salida.println(AuxclasesConNGenericos(privilege))
          for( x <- 0 to padres.length-1){
            salida.println("case bt: "+name.name+padres(x).anot.anot.tipo+" =>")
            salida.println(AuxclasesConNGenericos(padres(x)))
          }
          salida.println("case _ => false")  
          salida.println("}") //cierre lte
        }
      }else if(privilege.gen.genericos.length!=0){
        salida.println("override def lte(b: "+name.name+"Type) = b match {")
        //Padres
        salida.println("case bt: "+name.name+privilege.anot.anot.tipo.capitalize+" => ")
        salida.println(AuxclasesConNGenericos(privilege))
        salida.println("case _ => false")
        salida.println("}") //cierre lte
      }
      salida.println("override def toString(): String = {")
      var a= AuxToStringNGenericos(privilege)
      salida.println("return "+"\""+privilege.anot.anot.tipo+"[("+"\""+"+"+a+"+"+"\""+")]"+"\"")
      salida.println("}") //cierre toString
      salida.println("}") //Cierre clase
      //Objeto acompaniante
      salida.println("object "+name.name+privilege.anot.anot.tipo.capitalize+"{ def apply(tps: ("+argumentos+")) = new "+name.name+privilege.anot.anot.tipo.capitalize+"(tps); def unapply(e: "+name.name+privilege.anot.anot.tipo.capitalize+"): Option[("+argumentos+")] = Some(e.tps)}")
    }

    /**
     * Builds the same && conjunction of per-component forall clauses that clases builds inline for
     * n generics, taking each component's variance from its own InGenerico.
     */
    private def AuxclasesConNGenericos(privilege:Privilegio):String={
      var genericos = new Array[String](privilege.gen.genericos(0).inGenerico.length)
      for(i<-0 to privilege.gen.genericos(0).inGenerico.length-1){
        genericos(i)= "tps._"+(i+1)+".forall(lteOneTps(_, bt.tps._"+(i+1)+", "+ tools.getVarianza((privilege.gen.genericos(0).inGenerico(i)))+"))"
      }
      tools.agregaSeparacion(genericos," && ")
    }

    //Regresa el to String pero de privilegios con mas de un generico
    private def AuxToStringNGenericos(privilege:Privilegio):String={
      // Each component becomes (tps._i mapped to strings and joined by commas). The separator
      // +"),("+ splices the components, and callers wrap the result in [( and )], so lists
      // (Int,String) and (Any) print as read[(Int,String),(Any)].
      var genericos= new Array[String](privilege.gen.genericos(0).inGenerico.length)
      for(i<-0 to privilege.gen.genericos(0).inGenerico.length-1){
        genericos(i) = "(tps._"+(i+1)+".map{tp => tp.toString}.mkString("+"\""+","+"\""+"))"
      }
      var a ="+\"),(\"+"
      tools.agregaSeparacion(genericos,a)
    }

    //Regresa los tipos de la tupla tps ("List[Type]" por cada generico) separados por comas
    private def auxReturnDeNGenericos(privilege:Privilegio):String={
      // Three generics give List[Type], List[Type], List[Type]. Every component has the same type
      // whatever its variance, because the arguments are always compiler Types.
      var genericos= new Array[String](privilege.gen.genericos(0).inGenerico.length)
      for(i<-0 to privilege.gen.genericos(0).inGenerico.length-1){
          genericos(i) = "List[Type]"
      }
      tools.agregaSeparacion(genericos,", ")
    }



    /**
     * Finds the privilege's parents from the lattice conditions, counts the generics of the child
     * and of each parent with tools.cuentaGenerics, and lets tools.genericosIguales compare the
     * counts.
     */
    private def genericosIguales(lattice:Lattice,privilege:Privilegio,privilegios:Privilegios):Boolean={
       var matrizConds = tools.condsToArreglo(lattice)
          var padresString= tools.getPadres(privilege.anot.anot.tipo,matrizConds)
          var padresPriv= tools.ordenaArregloPrivilegios(padresString,privilegios) //Padres en formato de Privilegio
          var genericsEnPriv= new Array[Int](padresPriv.length)

          var hijo =tools.cuentaGenerics(privilege)
          for(x<-0 to padresPriv.length-1){
            genericsEnPriv(x)=tools.cuentaGenerics(padresPriv(x))
          } 
          if(tools.genericosIguales(hijo,genericsEnPriv))
              true
          else
              false
    }

    private def casebt(lattice:Lattice,privilegios:Array[Privilegio]):Unit={
          
    }

    private def caseClassDominioEffect(name:Name):Unit={
      // tps defaults to Nil and unknown to false, so Effect(list) builds a known effect. The
      // auxiliary constructor wraps a single type in a one-element list.
      salida.println("case class "+name.name+"Effect(tps: List["+name.name+"Type] = Nil, override val unknown: Boolean = false) extends WithUnknownEffect {") 
      salida.println("def this(tp: "+name.name+"Type) = this(List(tp))")
      salida.println("override def toString() = {")
      // Each type prints with an @ prefix, separated by spaces, as in @read @write, and an extra
      // marker is appended when unknown is set.
      salida.println("tps.map{tp => \"@\"+tp.toString()}.mkString(\" \") + (if(unknown) \"+\ufffd\" else \"\")") 
      salida.println("}") //cierra toString
      salida.println("}") //cierra clase
    }

    private def objectDominioEffect(name: Name):Unit={
      // Adds a one-type apply beside the case-class apply; lazyTop and the other emitters call the
      // list form.
      salida.println("object "+name.name+"Effect {") 
      salida.println("def apply(tp: "+name.name+"Type) = new "+name.name+"Effect(tp)") 
      salida.println("}") 
    }

    private def lazyTop(name:Name, privilegios:Privilegios, lattice:Lattice):Unit={
      salida.println("lazy val top: Effect=")
      exampleEffectTop(name,privilegios,lattice)
    }

    private def exampleEffectTop(name:Name,privilegios:Privilegios,lattice:Lattice) {
      // The first pass counts the non-bottom entries so the array is sized exactly, because the
      // second pass skips the bottom. A top listing a, the bottom and c gives size 2.
      var tamano = lattice.top.privilegios.length
      for(i <- 0 to lattice.top.privilegios.length-1)
        if(esBottom(lattice.top.privilegios(i),lattice)) //Si es tipo bottom disminuye tamano
          tamano = tamano-1
      var tops = new Array[String](tamano)
      var contTop = 0  
      // Non-generic entries become new IoA with no parentheses. Generic ones take type arguments
      // from the helpers, and for n generics the lists are wrapped as one tuple, as in new
      // IoRead((List(...),List(...))).
      for( i <- 0 to lattice.top.privilegios.length-1){ //1)Recorrer tops
        //Si no es bottom y no tiene genericos
        if(!esBottom(lattice.top.privilegios(i),lattice) && lattice.top.privilegios(i).gen.genericos.length==0){
          tops(contTop) = "new "+name.name + lattice.top.privilegios(i).anot.anot.tipo.capitalize
          contTop = contTop+1
        }
        else if(!esBottom(lattice.top.privilegios(i),lattice) && lattice.top.privilegios(i).gen.genericos(0).inGenerico.length==1){ //2)Si no es bottom con 1 generico
          tops(contTop) = exampleEffectTop1Generico(name,privilegios,lattice.top.privilegios(i),lattice)
          contTop = contTop+1
        }
        else if(!esBottom(lattice.top.privilegios(i),lattice) && lattice.top.privilegios(i).gen.genericos(0).inGenerico.length>1){ //3)Si tiene mas de 1 generico
          var listas = exampleEffectTopNGenerico(name,privilegios,lattice.top.privilegios(i),lattice)
          var listasComas = tools.agregaSeparacion(listas,",")
          tops(contTop) = "new "+name.name + lattice.top.privilegios(i).anot.anot.tipo.capitalize+"(("+listasComas+"))"
          contTop = contTop+1
        }
      } 
      // Top is a single Effect holding every non-bottom type listed in the lattice's top.
      salida.println(name.name+"Effect(List(" + tools.agregaSeparacion(tops,", ")+ "))")
    }   

    /**
     * A privilege counts as bottom when its tipo string equals the lattice bottom's tipo; generics
     * are not compared.
     */
    private def esBottom(privilegio:Privilegio,lattice:Lattice):Boolean={
      var bottom = false
      for(i <- 0 to lattice.top.privilegios.length-1)
          if(lattice.bottom.bottom.anot.anot.tipo==privilegio.anot.anot.tipo)
              bottom = true
      return bottom      
    }

    /**
     * The full declaration is looked up by tipo first, because the entry passed in may come from
     * the lattice lists. A generic with a comp bound yields List(definitions.<location>Class.tpe);
     * one without a bound yields a list chosen by variance. The result is already a complete new
     * expression.
     */
    private def exampleEffectTop1Generico(name:Name, privilegios:Privilegios, privilegio:Privilegio, lattice:Lattice):String={
      var priv = getPrivilegio(privilegios, privilegio)
      var resultado = ""
      resultado = priv.gen.genericos(0).inGenerico(0).compGenerico match{
        case x if (!x.isEmpty) => ExampleEffectTopGenericoConComp(name,priv,getTipoComp(name,priv.gen.genericos(0).inGenerico(0)))
        case _ =>   ExampleEffectTopGenericoSinComp(name,priv,getVarianza(name, priv.gen.genericos(0).inGenerico(0)))
      }
      return "new "+name.name+priv.anot.anot.tipo.capitalize+"("+resultado+")"
    }

    /**
     * Builds one argument list per generic of the declaration, by the same comp-or-variance rule,
     * in generic order; callers join them into the tuple argument.
     */
    private def exampleEffectTopNGenerico(name:Name, privilegios:Privilegios, privilegio:Privilegio, lattice:Lattice): Array[String] ={
      var priv = getPrivilegio(privilegios, privilegio)
      var resultado = new Array[String](priv.gen.genericos(0).inGenerico.length)
      for(i<-0 to priv.gen.genericos(0).inGenerico.length-1 ){
        resultado(i) = priv.gen.genericos(0).inGenerico(i).compGenerico match{
          case x if (!x.isEmpty) => ExampleEffectTopGenericoConComp(name,priv,getTipoComp(name,priv.gen.genericos(0).inGenerico(i)))
          case _ =>   ExampleEffectTopGenericoSinComp(name,priv,getVarianza(name, priv.gen.genericos(0).inGenerico(i)))
        }
      }
          
      return resultado
    }

    /**
     * Linear scan in which the last entry of privs with the same tipo wins. When none matches, the
     * argument itself is returned.
     */
    private def getPrivilegio(privilegios:Privilegios, privilegio:Privilegio):Privilegio={
      var priv =privilegio
      for(i<-0 to privilegios.privs.length-1)
        if(privilegios.privs(i).anot.anot.tipo==privilegio.anot.anot.tipo)
          priv = privilegios.privs(i)
      return priv
    }

    /**
     * Returns the declared variance text, which ExampleEffectTopGenericoSinComp compares with "-".
     */
    private def getVarianza(name:Name, inGenerico:InGenerico): String= {
      return inGenerico.varianza match{
        case Some(a) => a
        case None=> "no le asigna en getVarianza"
      }
    }
    
    private def getTipoComp(name:Name, inGenerico:InGenerico): String ={
      return inGenerico.compGenerico match{
        // Uses only the first element of the comp's location as the class name under definitions.
        case Some(a:Comp) => a.location.location(0)
        case None=> "no le asigna en getTipoComp"
      }
    }
    
    /**
     * For a contravariant argument List(Nothing) is greatest, since lteContravariant tests Nothing
     * <:< x, which holds for every x. Otherwise List(Any) is used, and under lteCovariant x <:<
     * Any likewise always holds.
     */
    private def ExampleEffectTopGenericoSinComp(name:Name, priv:Privilegio,varianza:String):String={
      return if(varianza=="-") 
        "List(definitions.NothingClass.tpe)"
      else 
        "List(definitions.AnyClass.tpe)"
    }
    private def ExampleEffectTopGenericoConComp(name:Name, priv:Privilegio,tipo:String):String={
      return "List(definitions."+tipo+"Class.tpe)"
    }

    private def lazybottom(name:Name, privilegios:Privilegios, lattice:Lattice):Unit={
      // Bottom is a one-element Effect of the bottom class. The top helpers fill in any type
      // arguments, and exampleEffectTop1Generico already returns the whole new expression.
      if(lattice.bottom.bottom.gen.genericos.length==0) //Bottom y no tiene genericos
        salida.println("lazy val bottom: Effect = "+name.name+"Effect(List(new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"))")
      else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length==1) //Bottom y con 1 generico
        salida.println("lazy val bottom: Effect = "+name.name+"Effect(List("+exampleEffectTop1Generico(name,privilegios,lattice.bottom.bottom, lattice)+"))")
      else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length>1){ //Bottom y con mas de un generico
        var listas = exampleEffectTopNGenerico(name,privilegios,lattice.bottom.bottom,lattice)
        salida.println("lazy val bottom: Effect = "+name.name+"Effect(List(new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"(("+tools.agregaSeparacion(listas,", ")+")))"+")")
      }
    }

    /**
     * Holds the same single bottom element as bottom, but built with unknown = true, so it differs
     * from bottom only in that flag.
     */
    private def lazyUnknown(name:Name, privilegios:Privilegios,lattice:Lattice):Unit={
      if(lattice.bottom.bottom.gen.genericos.length==0)
        salida.println("lazy val unknown: Effect = new "+name.name+"Effect(List(new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"), true)") 
      else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length==1) 
        salida.println("lazy val unknown: Effect = new "+name.name+"Effect(List("+exampleEffectTop1Generico(name,privilegios,lattice.bottom.bottom, lattice)+"), true)")
      else if(lattice.bottom.bottom.gen.genericos(0).inGenerico.length>1){ //Bottom y con mas de un generico
        var listas = exampleEffectTopNGenerico(name,privilegios,lattice.bottom.bottom,lattice)
        salida.println("lazy val unknown: Effect = new "+name.name+"Effect(List(new "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+"(("+tools.agregaSeparacion(listas,", ")+"))), true)")
      }
    }

    private def defDefault():Unit={
      // The default effect is bottom.
      salida.println("def default = bottom")
    }

    private def defLte():Unit={
      // lteUnknown is checked first. Otherwise every type of a has to be covered by b, so an a
      // with no types is below any b.
      salida.println("def lte(a: Effect, b: Effect): Boolean = {")
      salida.println("lteUnknown(a,b) ||")
      salida.println("a.tps.forall(lteOne(_, b))")
      salida.println("}")
    }

    private def defLteOne(name:Name,lattice:Lattice):Unit={
      // The bottom class matches first and is below any b, even an empty one. Any other type needs
      // some element of b that it is lte.
      salida.println("def lteOne(aTp: "+name.name+"Type, b: Effect): Boolean = aTp match{")
      salida.println("case _: "+name.name+lattice.bottom.bottom.anot.anot.tipo.capitalize+" => true")
      salida.println("case _ => b.tps.exists(bTp => aTp.lte(bTp))")
      salida.println("}")
    }

    private def defLteOneOne(name:Name):Unit={
      // Pairwise comparison delegates to the per-class lte of the left operand.
      salida.println("def lteOneOne(aTp: "+name.name+"Type, bTp: "+name.name+"Type): Boolean = aTp.lte(bTp)")
    }

    private def elimSub(name:Name):Unit={
      // Keeps only maximal types. t's subtypes in the tail are dropped, the rest is reduced
      // recursively, and t itself is dropped if something left in rest is above it. For B below A,
      // [A, B] drops B in the partition; [B, A] drops B in the final test; both give [A].
      salida.println("def elimSub(aTps: List["+name.name+"Type]): List["+name.name+"Type] = aTps match {")
      salida.println("case Nil => Nil")
      salida.println("case t :: ts =>")
      salida.println("val (subtypes, others) = ts.partition(t1 => lteOneOne(t1, t))")
      salida.println("val rest = elimSub(others)")
      salida.println("if (rest.exists(t1 => lteOneOne(t, t1))) rest")
      salida.println("else t :: rest")
      salida.println("}")
    }

    private def revoke(name:Name):Unit={
      salida.println("def revoke(aTps: List["+name.name+"Type], tp: "+name.name+"Type): List["+name.name+"Type] = {")
      // Removes every type t for which t.lte(tp) holds, tp's own class included.
      salida.println("aTps.filterNot(t => lteOneOne(t,tp))") 
      salida.println("}")
    }
    
    private def join(name:Name):Unit={
      salida.println("def join(a: Effect, b: Effect): Effect = {")
      // A side at or below bottom contributes nothing. Otherwise both lists are concatenated and
      // elimSub drops types the other side already covers; joinUnknown decides the flag.
      salida.println("val tps = if(a <= bottom) b.tps")
      salida.println("else if(b <= bottom) a.tps")
      salida.println("else a.tps ++ b.tps")
      salida.println(name.name+"Effect(elimSub(tps), joinUnknown(a,b))")
      salida.println("}")
    }

    private def meet(name:Name):Unit={
      salida.println("def meet(a: Effect, b: Effect): Effect = {")
      // keepA and keepB keep the types of each side that the other side covers. aNotB then drops
      // from keepA anything already below a kept b type, so a covered privilege is listed once.
      salida.println("val keepA = a.tps.filter(lteOne(_, b))")
      salida.println("val keepB = b.tps.filter(lteOne(_, a))")
      salida.println("val aNotB = keepA.filterNot(aTp => keepB.exists(bTp => aTp.lte(bTp)))")
      salida.println(name.name+"Effect(aNotB ++ keepB, meetUnknown(a,b))")
      salida.println("}")
    }

    private def diff(name:Name):Unit={
      salida.println("def diff(a: Effect, b: Effect): Effect = {")
      // Keeps the types of a that b does not cover and reduces them with elimSub. The unknown flag
      // is left at its default false.
      salida.println("val valid = a.tps.filter(!lteOne(_, b))")
      salida.println(name.name+"Effect(elimSub(valid))")
      salida.println("}")
    }

    private def getStrictPrivileges(name:Name):Unit={
      // Rebuilds the effect from its type list alone, so the unknown flag resets to false.
      salida.println("def getStrictPrivileges(eff: Effect): Effect = {")
      salida.println(name.name+"Effect(eff.tps)")
      salida.println("}")
    }

    /**
     * Emits a function that maps each type of an effect to annotation trees. A privilege without
     * generics becomes a reified constructor call; a generic one becomes an apply call whose
     * argument types are turned into string literals.
     */
    private def getStrictPrivilegesTree(name:Name,privilegios:Privilegios):Unit={
      salida.println("def getStrictPrivilegesTree(eff: Effect): List[scala.tools.nsc.Global#Tree] = {")
      salida.println("eff.tps.flatMap{ tp => tp match{")
      for(i <- 0 to privilegios.privs.length-1){
        salida.println()
        if(privilegios.privs(i).gen.genericos.length==0){
          salida.println("case _: "+ name.name+privilegios.privs(i).anot.anot.tipo.capitalize +" => List(reify{scala.annotation.effects."+privilegios.privs(i).anot.anot.tipo.capitalize+"()}.tree)")
        }else if(privilegios.privs(i).gen.genericos(0).inGenerico.length==1){
          salida.println("case "+name.name+privilegios.privs(i).anot.anot.tipo+"(tps) =>")
          salida.println("val lists = List(")
          salida.println("Apply(Ident(reify{List}.tree.symbol), tps.map{tp => Literal(Constant(tp.toString()))})")
          salida.println(")")
          salida.println("if(eff.tps.size>0)")
          salida.println("List(Apply(Select(Ident(reify{scala.annotation.effects.runtime"+privilegios.privs(i).anot.anot.tipo+"}.tree.symbol), newTermName(\"apply\"\")),")
          salida.println("List(Apply(Ident(reify{List}.tree.symbol), lists))))")            
          salida.println("else List[Tree]()")
        }else if(privilegios.privs(i).gen.genericos(0).inGenerico.length>1){
          salida.println("case "+name.name+privilegios.privs(i).anot.anot.tipo+"(tps) =>")
          salida.println("val lists = List(")
          salida.println(applyIdentReify(privilegios.privs(i).gen.genericos(0)))
          salida.println(")")
          salida.println("if(eff.tps.size>0)")
          salida.println("List(Apply(Select(Ident(reify{scala.annotation.effects.runtime"+privilegios.privs(i).anot.anot.tipo+"}.tree.symbol), newTermName(\"apply\"\")),")
          salida.println("List(Apply(Ident(reify{List}.tree.symbol), lists))))")            
          salida.println("else List[Tree]()")
        }
      }
      salida.println("}")
      salida.println("}.toList")
      salida.println("}")

    }
    /**
     * Emits one List(...) tree per generic component, each holding that component's types as
     * string literals, joined with commas.
     */
    private def applyIdentReify(genericos:Generico):String={
      var applies= new Array[String](genericos.inGenerico.length)
      for(i <-0 to genericos.inGenerico.length-1)
        applies(i) = "Apply(Ident(reify{List}.tree.symbol), tps._"+(i+1)+".map{tp => Literal(Constant(tp.toString()))})"
      return tools.agregaSeparacion(applies,", ")
    }

  }
