/*
 * Generates, as text written to the given PrintStream, the Scala source of an abstract
 * effect-domain class built from a parsed name, privileges, pointcuts and a lattice. domain is the
 * entry point. It prints the package header, the class header and the lattice, then calls the
 * private emitters in a fixed sequence, and each emitter appends one member of the generated
 * class. Output is a plain character stream, so several emitters open braces or parentheses that a
 * later emitter or the caller closes. For that reason the call order inside domain and
 * parseAnnotationInfos cannot be rearranged. The class keeps two fields, the stream and a Tools
 * helper that joins strings and orders privileges.
 */
package interpreter

import parser._
import tools._
import java.io.PrintStream

/**
 * Writes only through println, so text appears in call order; nothing here flushes or closes the
 * stream.
 */
class DomainInfer(salida: PrintStream) {
  /**
   * Supplies string joining (agregaSeparacion), the annotation class list and privilege ordering;
   * every emitter below shares this one instance.
   */
  var tools = new Tools();
  
  /*Inicio de la construcción de la DomainInfer*/
  def domain(name: Name, privileges: Privilegios, disciplinas: Pointcuts, lattice: Lattice) = {
     // The name is lower-cased for the package and capitalized for the class names, so a name "io"
     // yields package io, class IoDomain and an IoLattice.
     salida.println("package scala.tools.nsc.effects")
     salida.println("package " + name.name.toLowerCase)
     salida.println("import scala.tools.nsc.Global")
     salida.println
     salida.println("abstract class " + name.name.capitalize + "Domain extends EffectDomain {")
     salida.println("import global._")
     salida.println
     salida.println("lazy val lattice = new " + name.name.capitalize + "Lattice {")
     // Typing the lattice's global as this domain's global singleton makes lattice types and tree
     // types in the generated class come from the same compiler instance.
     salida.println("\tval global: " + name.name.capitalize + "Domain.this.global.type = " + name.name.capitalize + "Domain.this.global")
     salida.println("}")
     salida.println("import lattice._")
     salida.println
     // The emitted parseAnnotationInfos filters on these symbols, so only annotations of these
     // classes ever reach the effect-building branches.
     salida.println("lazy val annotationClasses: List[Symbol] = List(" + tools.anotacionAClass(privileges) + ")")
     salida.println
     // The bar...Trait vals declared here are referenced by name from the emitted toAnnotationInfo
     // cases, so the two naming schemes must stay identical.
     getWithGenerics(privileges)
     salida.println
     /*Aqui se llamará al método parseAnnotationInfos, la cuál parsea el efecto de la anotación*/
     parseAnnotationInfos(name, privileges)
     salida.println
     /*Método que convierte de tipo annotation a tipo del efecto*/
     toAnnotation(name, privileges, lattice)
     /*Método que computa el efecto tomado por este dominio*/    
     ComputeEffectImpl()
     /*Método para el posible efecto necesario*/
     salida.println
     neededEffect(name, disciplinas)
     // Closes the abstract class opened above; every emitter before it must leave its own braces
     // balanced.
     salida.println("}") //Fin del domain
  }

  private def ComputeEffectImpl() = {
    // The emitted override consults neededEffect first and falls back to the inherited computation
    // only on None, so a matching check pointcut replaces, rather than adds to, the default effect
    // of that tree.
    salida.println("override def computeEffectImpl(tree: Tree, ctx: EffectContext): Effect = {")
    salida.println("neededEffect(tree).getOrElse(super.computeEffectImpl(tree, ctx))")
    salida.println("}")
  }
  
  /*Método que declara los TypeTraits de la clase*/
  private def getWithGenerics(privileges: Privilegios) = {
    // For each privilege with generics, declares the bar trait symbols that the emitted toType
    // nests type lists into. The counting loop just yields the size of the first generic's list,
    // and only genericos(0) is consulted. Example: tipo "throws" with two type parameters gives
    // barThrows1Trait and barThrows2Trait, looked up as scala.annotation.effects.$throws1 and
    // $throws2.
    for(i <- 0 to privileges.privs.length -1){
      var generico = 0
      if(privileges.privs(i).gen.genericos.length != 0){
        for(j <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length -1 ){
          generico = generico + 1
        }
      }
      if(generico > 1 && privileges.privs(i).gen.genericos(0).inGenerico.length > 1){
        for(m <- 0 to generico -1){
          salida.println("lazy val bar" + (privileges.privs(i).anot.anot.tipo + "" + (m + 1)).capitalize + "Trait = " + "rootMirror.getClassByName(newTypeName(" + "\"" + "scala.annotation.effects.$" + privileges.privs(i).anot.anot.tipo + "" + (m + 1) + "" + "\"" + "))")
        }
      } 
      else 
        // Reached for a one-element or empty first generic list and declares one unnumbered
        // barThrowsTrait-style val for $throws; a privilege with no generics at all declares
        // nothing.
        if(privileges.privs(i).gen.genericos.length != 0) salida.println("lazy val bar" + (privileges.privs(i).anot.anot.tipo).capitalize + "Trait = " + "rootMirror.getClassByName(newTypeName(" + "\"" + "scala.annotation.effects.$" + privileges.privs(i).anot.anot.tipo + "" + "\"" + "))")
    }
  }
  
  /*Método que realiza el parseo de la Anotación a nuestro Efecto, Aqui se declara que cada anotacion del arbol será un efecto en el lattice*/
  private def parseAnnotationInfos(name: Name, privileges: Privilegios) = {
    // The emitters write one method whose braces span them: exceptionsOf opens the method, valAnns
    // opens an else block and a fold closure, valEffect writes the closure body, and the three
    // printlns below close closure, else and method in that order.
    exceptionsOf()
    valAnns()
    valEffect(name, privileges)
    // Each matching annotation becomes a one-element effect whose unknown flag comes from the
    // default, joined into the accumulator that starts at bottom.
    salida.println("join(eff, " + name.name.capitalize + "Effect(List(effect), default.unknown))")
    salida.println("})")/*Fin del foldleft*/
    salida.println("}")/*Fin del else*/
    salida.println("}")/*Fin del metodo*/
  }
  
  private def exceptionsOf() = {
    salida.println("def parseAnnotationInfos(annots: List[AnnotationInfo], default: => Effect): Effect = {")
    // The emitted exceptionsOf flattens the bar traits that toType builds into their leaf arguments.
    // For example, $t[A, $t[B, C]] gives List(A, B, C). Any other type, such as List[Int], is
    // kept whole.
    salida.println(" def exceptionsOf(tp: Type): List[Type] = tp match {")
    salida.println("\t\tcase TypeRef(_, sym, args) if args.size > 0 && sym.name.toString.startsWith(\"$\") =>")
    salida.println(" \targs.flatMap(exceptionsOf)")
    salida.println("\t\tcase tp =>")
    salida.println(" \tList(tp)")
    salida.println("\t}")
  }
  private def valAnns() = {
    // When no annotation belongs to annotationClasses, the generated code returns the by-name
    // default unchanged instead of bottom.
    salida.println("val anns = annots.filter(annotationClasses contains _.atp.typeSymbol)")
    salida.println("if (anns.isEmpty) {")
    salida.println("  default")
    salida.println("} else {")
    // Folds left over the filtered annotations; eff is the accumulated effect and annot the
    // current one, names that valEffect's emitted branches rely on.
    salida.println("  ((bottom) /: anns)((eff, annot) => {")
  }

  private def valEffect(name: Name, privileges: Privilegios) = {
    // With one privilege no type test is needed, so a plain block is emitted; any other count
    // produces an if/else chain keyed on the annotation's type symbol. At least one privilege is
    // required because both paths read privs(0).
    salida.println("val effect =")
    if(privileges.privs.length != 1)
      effectIfElses(name, privileges) 
    else 
      effect1Privilegio(name, privileges)
  }  
  
  private def effectIfElses(name: Name, privileges: Privilegios) = {
    // The chain is first privilege as if, middle ones as else if, last as a bare else; for A, B, C
    // it reads if(annot.atp.typeSymbol == AClass){...} else if(... == BClass){...} else{...}. Any
    // filtered annotation not matching an earlier class is therefore built as the last privilege.
    effectIfElsesPrimerPrivilegio(name, privileges)
    if(privileges.privs.length == 2) effectUltimoPrivilegio(name, privileges)
    if(privileges.privs.length > 2) effectIfElsesNPrivilegios(name, privileges)
  }
  
  private def effectIfElsesPrimerPrivilegio(name: Name, privileges: Privilegios) = {
    salida.println("if(annot.atp.typeSymbol == " + privileges.privs(0).anot.anot.tipo + "Class){")
    // Three body shapes by the first generic's arity: none gives a no-argument constructor, one
    // gives a List[Type] from exceptionsOf, more give a tuple of such lists.
    if(privileges.privs(0).gen.genericos.length == 0){
      salida.println("new " + name.name.capitalize + "" + privileges.privs(0).anot.anot.tipo.capitalize + "()")
      salida.println("}")
    }
    else{
      if(privileges.privs(0).gen.genericos(0).inGenerico.length == 1){
      // The single type argument of the annotation is flattened by exceptionsOf into the effect's
      // type list.
      salida.println("val TypeRef(_, _, List(arg)) = annot.atp")
      salida.println("val tps = exceptionsOf(arg)")
      salida.println("new " + name.name.capitalize + "" + privileges.privs(0).anot.anot.tipo.capitalize + "(tps)")
      salida.println("}")
      }
      else{
        // tamano ends equal to the generic count and sizes both arrays; for two generics this
        // emits val TypeRef(_, _, List(arg1,arg2)) = annot.atp and val tps =
        // (exceptionsOf(arg1),exceptionsOf(arg2)).
        var tamano = 0
        for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length -1){
          tamano = tamano + 1
        }
        var parametrosList = new Array[String](tamano) 
        for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length -1){
           parametrosList(i) = "arg" + (i+1)
        }
        // The pattern binds exactly as many args as the privilege declares, so an annotation type
        // with another argument count fails this val pattern with a MatchError when the generated
        // code runs.
        salida.println("val TypeRef(_, _, List(" + tools.agregaSeparacion(parametrosList, ",") + ")) = annot.atp")
        var parametroException = new Array[String](tamano)
        for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length -1){
          parametroException(i) = "exceptionsOf(" + "arg" + (i +1) + ")"
        }
        salida.println("val tps = (" + tools.agregaSeparacion(parametroException, ",") + ")")
        salida.println("new " + name.name.capitalize +  "" + privileges.privs(0).anot.anot.tipo.capitalize + "(tps)")
        salida.println("}")
      }
    }
  }
  
  private def effectUltimoPrivilegio(name: Name, privileges: Privilegios) = {
    // Writes the closing bare else branch; effectIfElsesNPrivilegios also calls it after the
    // middle branches.
    var ultimo = privileges.privs.length - 1
    salida.println("else{")
    if(privileges.privs(ultimo).gen.genericos.length == 0){
      salida.println("new " + name.name.capitalize + "" + privileges.privs(ultimo).anot.anot.tipo.capitalize + "()")
      salida.println("}")
    }
    else{
      if(privileges.privs(ultimo).gen.genericos(0).inGenerico.length == 1){
      salida.println("val TypeRef(_, _, List(arg)) = annot.atp")
      salida.println("val tps = exceptionsOf(arg)")
      salida.println("new " + name.name.capitalize + "" + privileges.privs(ultimo).anot.anot.tipo.capitalize + "(tps)")
      salida.println("}")
      }
      else{
        var tamano = 0
        for(i <- 0 to privileges.privs(ultimo).gen.genericos(0).inGenerico.length -1){
          tamano = tamano + 1
        }
        var parametrosList = new Array[String](tamano) 
        for(i <- 0 to privileges.privs(ultimo).gen.genericos(0).inGenerico.length -1){
           parametrosList(i) = "arg" + (i+1)
        }
        salida.println("val TypeRef(_, _, List(" + tools.agregaSeparacion(parametrosList, ",") + ")) = annot.atp")
        var parametroException = new Array[String](tamano)
        for(i <- 0 to privileges.privs(ultimo).gen.genericos(0).inGenerico.length -1){
          parametroException(i) = "exceptionsOf(" + "arg" + (i +1) + ")"
        }
        salida.println("val tps = (" + tools.agregaSeparacion(parametroException, ",") + ")")
        salida.println("new " + name.name.capitalize + "" + privileges.privs(ultimo).anot.anot.tipo.capitalize + "(tps)")
        salida.println("}")
      }
    }
  }
  
  private def effectIfElsesNPrivilegios(name: Name, privileges: Privilegios) = {
    // Covers indices 1 through length-2, leaving the first and last privileges to the other two
    // emitters; inner loops use k so i still names the privilege.
    for(i <- 1 to privileges.privs.length - 2){
      salida.println("else if(annot.atp.typeSymbol == " + privileges.privs(i).anot.anot.tipo + "Class){")
      if(privileges.privs(i).gen.genericos.length == 0){
        salida.println("new " + name.name.capitalize + "" + privileges.privs(i).anot.anot.tipo.capitalize + "()")
        salida.println("}")
      }
    else{
      if(privileges.privs(i).gen.genericos(0).inGenerico.length == 1){
      salida.println("val TypeRef(_, _, List(arg)) = annot.atp")
      salida.println("val tps = exceptionsOf(arg)")
      salida.println("new " + name.name.capitalize + "" + privileges.privs(i).anot.anot.tipo.capitalize + "(tps)")
      salida.println("}")
      }
      else{
        var tamano = 0
        for(k <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length -1){
          tamano = tamano + 1
        }
        var parametrosList = new Array[String](tamano) 
        for(k <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length -1){
           parametrosList(k) = "arg" + (k+1)
        }
        salida.println("val TypeRef(_, _, List(" + tools.agregaSeparacion(parametrosList, ",") + ")) = annot.atp")
        var parametroException = new Array[String](tamano)
        for(k <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length -1){
          parametroException(k) = "exceptionsOf(" + "arg" + (k +1) + ")"
        }
        salida.println("val tps = (" + tools.agregaSeparacion(parametroException, ",") + ")")
        salida.println("new " + name.name.capitalize +  "" + privileges.privs(i).anot.anot.tipo.capitalize + "(tps)")
        salida.println("}")
      }
    }
    }
    effectUltimoPrivilegio(name, privileges)
  }

  private def effect1Privilegio(name: Name, privileges: Privilegios) = {
    // This opening brace pairs with the closing brace printed in each branch below, keeping the
    // single privilege's body a block expression.
    salida.println("{")
    if(privileges.privs(0).gen.genericos.length == 0){
      salida.println("new " + name.name.capitalize + "" + privileges.privs(0).anot.anot.tipo.capitalize + "()")
      salida.println("}")
    }
    else{
      if(privileges.privs(0).gen.genericos(0).inGenerico.length == 1){
      salida.println("val TypeRef(_, _, List(arg)) = annot.atp")
      salida.println("val tps = exceptionsOf(arg)")
      salida.println("new " + name.name.capitalize + "" + privileges.privs(0).anot.anot.tipo.capitalize + "(tps)")
      salida.println("}")
      }
      else{
        var tamano = 0
        for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length -1){
          tamano = tamano + 1
        }
        var parametrosList = new Array[String](tamano) 
        for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length -1){
           parametrosList(i) = "arg" + (i+1)
        }
        salida.println("val TypeRef(_, _, List(" + tools.agregaSeparacion(parametrosList, ",") + ")) = annot.atp")
        var parametroException = new Array[String](tamano)
        for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length -1){
          parametroException(i) = "exceptionsOf(" + "arg" + (i +1) + ")"
        }
        salida.println("val tps = (" + tools.agregaSeparacion(parametroException, ",") + ")")
        salida.println("new " + name.name.capitalize + "" + privileges.privs(0).anot.anot.tipo.capitalize + "(tps)")
        salida.println("}")
      }
    }
  }
 
  /*Caso especial, convierte de tipo Effect a Annotation*/  
  private def toAnnotation(name: Name, privileges: Privilegios, lattice: Lattice) = {
    // toAnnotationInfo and toType are emitted as local defs inside toAnnotation; the brace printed
    // after toAnnotationInfo closes its match, and toAnnotation itself is closed at the end.
    salida.println("def toAnnotation(eff: Effect): List[AnnotationInfo] = {")
    toAnnotationInfo(name, privileges, lattice)
    salida.println("}")/*Fin del metodo toAnnotation*/
    salida.println
    toType()
    salida.println
    valL()
    salida.println
    // An unknown effect appends an annotation of unknownClass after the per-type annotations.
    salida.println("if(eff.unknown)")
    salida.println("l ++ List(AnnotationInfo(unknownClass.tpe, Nil, Nil))")
    salida.println("else l")
    salida.println("}")/*Fin de la definición del método*/
  }
  private def toAnnotationInfo(name: Name, privilegios: Privilegios, lattice: Lattice) = {
    salida.println("def toAnnotationInfo(eff: " + name.name.capitalize + "Type): AnnotationInfo = eff match {")
    // Cases are emitted in the order Tools derives from the privileges and the lattice's
    // conditions rather than in declaration order.
    var ordenado = ordena(privilegios, lattice)
    toAnnotationInfoCases(name, ordenado)
  }   
  /*Para devolver la lista de privilegios ordenados*/  
  private def ordena(privilegios: Privilegios, lattice: Lattice): Array[Privilegio] = {
    // Converts to arrays, sorts against the lattice conditions through Tools, then maps the sorted
    // result back to Privilegio values.
    var privis = tools.privilegiosToArreglo(privilegios)
    var conds = tools.condsToArreglo(lattice)
    var ordenado = tools.Ordenar(privis, conds)
    return tools.ordenaArregloPrivilegios(ordenado, privilegios)
  }
  
  private def toAnnotationInfoCases(name: Name, privilegios: Array[Privilegio]) = {
    // Dispatch mirrors getWithGenerics: no generics, one type parameter, or several. A privilege
    // whose first generic list is empty passes none of the three tests and gets no case.
    for(i <- 0 to privilegios.length -1){
      if(privilegios(i).gen.genericos.length == 0){
        toAnnotationInfoCasesSinGenerico(name, privilegios(i))
      }
      else 
        if(privilegios(i).gen.genericos(0).inGenerico.length == 1){
          toAnnotationInfoCases1Generico(name, privilegios(i))
        }
        else
          if(privilegios(i).gen.genericos(0).inGenerico.length > 1){
            toAnnotationInfoCasesNGenericos(name, privilegios(i))
          }
    }
  }
   
  private def toAnnotationInfoCasesSinGenerico(name: Name, privilegio: Privilegio) = {
    // Effects without generics carry no data, so a type pattern suffices and the annotation gets
    // no type arguments.
    salida.println("case _: " + name.name  + privilegio.anot.anot.tipo.capitalize + " => AnnotationInfo(" + privilegio.anot.anot.tipo + "Class.tpe, Nil, Nil)")
  }
  
  private def toAnnotationInfoCases1Generico(name: Name, privilegio: Privilegio) = {
     // Rebuilds the annotation type with one argument: the effect's type list nested by the
     // emitted toType into the privilege's single bar trait, reversing exceptionsOf.
     salida.println("case " + name.name  + privilegio.anot.anot.tipo.capitalize + "(tps) => AnnotationInfo(typeRef(" + privilegio.anot.anot.tipo + "Class.tpe.prefix, " + privilegio.anot.anot.tipo + "Class, List(toType(tps, bar" + privilegio.anot.anot.tipo.capitalize + "Trait))), Nil, Nil)")
  }

  private def toAnnotationInfoCasesNGenericos(name: Name, privilegio: Privilegio) = {
     // For n generics tps is an n-tuple of lists, so component i is nested with the bar trait
     // numbered i; for tipo "io" with two, the arguments are toType(tps._1, barIo1Trait),
     // toType(tps._2, barIo2Trait).
     var toTypes: String = tools.agregaSeparacion(toAnnotationInfoCasesNGenericosAux(privilegio), ", ")
     salida.println("case " + name.name  + privilegio.anot.anot.tipo.capitalize + "(tps) => AnnotationInfo(typeRef(" + privilegio.anot.anot.tipo + "Class.tpe.prefix, " + privilegio.anot.anot.tipo + "Class, List(" + toTypes + ")), Nil, Nil)")
  }
  
  private def toAnnotationInfoCasesNGenericosAux(privilegio: Privilegio): Array[String] ={
    var gens = new Array[String](privilegio.gen.genericos(0).inGenerico.length) 
    for(i <- 0 to privilegio.gen.genericos(0).inGenerico.length -1){
      var genN = "toType(tps._" + (i+1) + ", bar" + privilegio.anot.anot.tipo.capitalize + (i + 1) + "Trait)"
      gens(i) = genN
    }
    return gens
  }
  
  /*Método que convierte de tipo lista de effectTypes al tipo*/
  private def toType() = {
    salida.println("def toType(eff: List[Type], barTrait: Symbol): Type = eff match {")
    salida.println("case Nil => nothingType")
    salida.println("case x :: Nil => x")
    // Right-nested pairs: List(A, B, C) becomes barTrait[A, barTrait[B, C]], and an empty list
    // maps to Nothing.
    salida.println("case x :: xs => typeRef(barTrait.tpe.prefix, barTrait, List(x, toType(xs, barTrait)))")
    salida.println("}")
  }
  
  private def valL() = {
    // Turns each element of eff.tps into one AnnotationInfo through the cases emitted above.
    salida.println("val l = eff.tps.map{")
    salida.println("e => toAnnotationInfo(e)")
    salida.println("}")
  }
  
  private def grantAdjustNoParamsEnFuncion(name: Name, privilegios: Array[Privilegio]): String = {
    // Used when a check pointcut binds no arguments or generics, so each privilege's type
    // arguments are fixed class types rather than call-site types.
    var dentroDeAdjust = new Array[String](privilegios.length) 
    for(i <- 0 to dentroDeAdjust.length - 1){
      if(privilegios(i).gen.genericos.length == 0){
        dentroDeAdjust(i) = "new " + name.name + "" + privilegios(i).anot.anot.tipo.capitalize + "()"
      }
      else
      dentroDeAdjust(i) = "new " + name.name + "" + privilegios(i).anot.anot.tipo.capitalize + "(" + argumentosPrivsNoParamsEnFuncion(privilegios(i).gen.genericos(0)) + ")"
    }
    return tools.agregaSeparacion(dentroDeAdjust, ", ")
  }
  
  private def argumentosPrivsNoParamsEnFuncion(genericos: Generico): String = {
    var gensRes = new Array[String](genericos.inGenerico.length) 
    // Example: generics Int and java.io.File give List(definitions.IntClass.tpe),
    // List(rootMirror.getClassByName(newTypeName("java.io.File")).tpe).
    for(i <- 0 to genericos.inGenerico.length - 1){
      if(genericos.inGenerico(i).tipo.tipo.contains(".")){ /*Caso en el que el argumento tiene un punto, por lo tanto buscará en un paquete en especifico y no en definitions*/
        gensRes(i) = "List(rootMirror.getClassByName(newTypeName(\"" + genericos.inGenerico(i).tipo.tipo + "\"" + ")).tpe)"
      }
      else{
        gensRes(i) = "List(definitions." + genericos.inGenerico(i).tipo.tipo.capitalize + "Class.tpe)"
      }
    }
    return tools.agregaSeparacion(gensRes, ", ") 
  }
 
  /*Método que se encarga de devolver un posible efecto necesario de la disciplina*/
  private def neededEffect(name: Name, disciplinas: Pointcuts) = {
    // Each pointcut whose operation is "check" emits its own numbered effs val, and other
    // operations emit nothing. The vals are concatenated and joined from bottom, giving Some when
    // any effect was found and None otherwise, including for every tree that is not an Apply.
    salida.println("override def neededEffect(tree: Tree): Option[lattice.Effect] = {")
    salida.println("tree match{")
    salida.println("case Apply(fun, args) => ")  
    var effsN = 0 /*Numero de disciplinas que son checks*/
    for(i <- 0 to disciplinas.pointcuts.length - 1){
      var within = ""
      // The function location becomes a regular expression anchored with $, optionally preceded by
      // the within locations and a literal dot; a triple-quoted string keeps its backslashes
      // intact.
      var locFun = tools.locAExpresionRegular(disciplinas.pointcuts(i).joinpoint.point.funcion.clase) + "$"
      if(disciplinas.pointcuts(i).joinpoint.within.length != 0){
         within = "(" + tools.locWithin(disciplinas.pointcuts(i).joinpoint.within) + ")" + "\\."
      }
      disciplinas.pointcuts(i).operation.operacion match{
        case "check" => 
          effsN+=1
        salida.println(" val effs" + effsN + ": List[Effect] = (if(" + "\"\"\"" + within + locFun + "\"\"\"" + ".r.findAllIn(buildPath(fun)).hasNext){") 
        // Only a fun that is a TypeApply yields effects; the emitted case _ gives List() for any
        // other shape.
        salida.println("   fun match{")
        salida.println("case TypeApply(f, as) => ")
        /*Caso donde se Buscará algo dentro de los parametros*/
        var args = 0
        var generics = 0
        disciplinas.pointcuts(i).joinpoint.point.funcion.arg match{
          case arg: Some[Argumentos] =>
            if (arg.get.argumentos.length != 0){ 
              args = arg.get.argumentos.length
              // params holds the declared parameter types of the called method across all
              // parameter lists, and genericParams the type arguments at the call.
              salida.println("val params = fun.symbol.paramss.flatten.map{t => t.tpe}")
            }  
          
          case None =>
        }
        disciplinas.pointcuts(i).joinpoint.point.funcion.generico match{
          case arg: Some[Generico] =>
            if(arg.get.inGenerico.length != 0){
              generics = arg.get.inGenerico.length
              salida.println("val genericParams = as.map{_.tpe}")
            }
          
          case None =>
        }
        /*Hasta este punto ya se declaró params como el mapeo de los parametros advices*/
        if(args != 0 || generics != 0){
          var total = args + generics
          salida.println("(for{")
          dentroDeFor(disciplinas.pointcuts(i).joinpoint.point.funcion, total)
          salida.println("}")
          // Pairs each generator name with its declared type name so paraYieldNeeded can pass
          // bound types to privileges that use that name.
          var params = mapaParams(disciplinas.pointcuts(i).joinpoint.point.funcion, total)
          paraYieldNeeded(name, disciplinas.pointcuts(i), params)
          salida.println(")))).getOrElse(List())") /*Cierre del Some, Cierre del If, Parentesis del ListEffs, Cerrado del OrElse*/ 
        } else salida.println("List(" + name.name + "Effect(List(" + grantAdjustNoParamsEnFuncion(name, disciplinas.pointcuts(i).priv.toArray) + ")))")
        salida.println("case _ => List()")
        salida.println("}")
        salida.println("} else List()) ")
        case _ =>
      } 
    }
    salida.println("val effs = " + valEffs(effsN))
    salida.println("if(effs.length>0){")
    salida.println("Some((bottom /: effs)((feff, eff) =>")
    salida.println("join(eff, feff)))")
    salida.println("} else None")
    salida.println("case _ => None")
    salida.println("}")/*Fin del Tree Match*/
    salida.println("}")/*fin del metodo*/
  }
  
  private def dentroDeFor(funcion: Function, total: Int) = {
    // Generic generators print before parameter generators, matching the g-then-p row order of
    // mapaParams.
    funcion.generico match {
      case arg: Some[Generico] =>
          var salidaGenericos = gNGenericPArams(arg.get)
          for(j <- salidaGenericos){
              salida.println(j)  
          }
      case None =>
    }
    funcion.arg match{
      case arg: Some[Argumentos] =>
        if(arg.get.argumentos.length>0){
          var salidaParametros = pNParamsLift(arg.get)
          for(j <- salidaParametros){
              salida.println(j)  
          }
        }  
      case None =>
    }
    /*Hasta este punto solo se han imprimido las lineas dentro del for del needed effect*/
  }
  
  private def pNParamsLift(argumentos: Argumentos): Array[String] = {
    var res = new Array[String](argumentos.argumentos.length) 
    for(i <- 0 to argumentos.argumentos.length - 1){
      argumentos.argumentos(i).operacion match{
        case operacion: Some[Comp] => 
          if(operacion.get.location.location.length == 1)
            // lift's index is zero-based while names start at p1; a first argument compared with
            // String gives p1 <- params.lift(0) if p1 <:< definitions.StringClass.tpe.
            res(i) = "p" + (i+1) + " <- params.lift(" + i + ") if p" + (i+1) + " <:< definitions." + operacion.get.location.location(0) + "Class.tpe"
          else{
            // A location of List("java", ".", "io", ".", "File") becomes the class name "java.io.File".
            var dir = tools.agregaSeparacion(operacion.get.location.location.toArray, "")
            res(i) = "p" + (i+1) + " <- params.lift(" + i + ") if p" + (i+1) + " <:< " +  "rootMirror.getClassByName(newTypeName(" + "\"" + dir  + "\"" + ")).tpe"
          }
        case None => 
          res(i) = "p" + (i+1) + " <- params.lift(" + i + ")"
      }
    }
    return res
  }
  
  private def gNGenericPArams(gen: Generico): Array[String] = {
    var res = new Array[String](gen.inGenerico.length) 
    for(i <- 0 to gen.inGenerico.length - 1){
      gen.inGenerico(i).compGenerico match{
        case arg: Some[Comp] => 
           if(arg.get.location.location.length == 1)
              // Same shape for type arguments, drawn from genericParams and named g1, g2 and so
              // on.
              res(i) = "g" + (i+1) + " <- genericParams.lift(" + i + ") if g" + (i+1) + " <:< definitions." + arg.get.location.location(0) + "Class.tpe"
           else {
             val dir = tools.agregaSeparacion(arg.get.location.location.toArray, "")
             res(i) = "g" + (i+1) + " <- genericParams.lift(" + i + ") if g" + (i+1) + " <:< " + "rootMirror.getClassByName(newTypeName(" + "\"" + dir + "\"" + ")).tpe"
           }
        case None => 
           res(i) = "g" + (i+1)  + " <- genericParams.lift(" + i + ")"
      }
    }
    res
  }  
  
  private def mapaParams(funcion: Function, total: Int): Array[Array[String]] = {
    // Rows are (generator name, declared type name): generics fill the first rows as g1..gN, then
    // arguments as p1..pM, and total must equal N plus M for the writes to stay in bounds.
    val params = Array.ofDim[String](total, 2)
    var recorre = 0
    funcion.generico match{
      case arg: Some[Generico] =>
        for(i <- 0 to arg.get.inGenerico.length - 1){
          var genN = "g" + (i+1)
          var valorGen = arg.get.inGenerico(i).tipo.tipo
          params(recorre)(0) = genN
          params(recorre)(1) = valorGen
          recorre+=1
        }  
      case None => 
    }
    funcion.arg match{
      case arg: Some[Argumentos] => 
        for(i <- 0 to arg.get.argumentos.length - 1){
          var parN = "p" + (i+1)
          var valorPar = arg.get.argumentos(i).argumento.tipo
          params(recorre)(0) = parN
          params(recorre)(1) = valorPar
          recorre+=1
        }
      case None => 
    }
    params
  }
  
  /*Necesito el nombre del efecto, y la lista de privilegios*/
  private def paraYieldNeeded(name: Name, disciplina: Pointcut, params: Array[Array[String]]) = {
    // Each privilege becomes a constructor call, with arguments from paramsPrivYield when it has
    // generics and none otherwise; several calls are comma-joined into the List opened here.
    salida.println("yield List(" + name.name  + "Effect(List(")
    var dentroYield = new Array[String](disciplina.priv.length)
    for(i <- 0 to disciplina.priv.length -1){
      if(disciplina.priv(i).gen.genericos.length != 0){
        var arregloListas = paramsPrivYield(disciplina.priv(i), params)
          dentroYield(i) = "new " + name.name + "" + disciplina.priv(i).anot.anot.tipo.capitalize + "(" + arregloListas + ")"
      }
      else 
        dentroYield(i) = "new " + name.name + disciplina.priv(i).anot.anot.tipo.capitalize + "()"
    }
    if(dentroYield.length > 1)
      salida.println(tools.agregaSeparacion(dentroYield, ", "))
    else
      salida.println(dentroYield(0))
  }
  
  private def paramsPrivYield(privilegio: Privilegio, paramsFuncion: Array[Array[String]]): String = {
    // For each privilege type name, binds the generator whose declared type name is equal, and the
    // last match wins. Example: pairs (g1, T), (p1, U) and privilege generics T, U give (List(g1),
    // List(p1)), while a single generic gives just List(g1).
    var listasDePN = new Array[String](privilegio.gen.genericos(0).inGenerico.length) 
    for(i <- 0 to privilegio.gen.genericos(0).inGenerico.length - 1){
      // With no bound pairs at all, falls back to a fixed class from definitions.
      if(paramsFuncion.length == 0)
        listasDePN(i) = "List(definitions." + privilegio.gen.genericos(0).inGenerico(i) + "Class.tpe)"
      else{
        for(j <- 0 to paramsFuncion.length - 1){
          if(privilegio.gen.genericos(0).inGenerico(i).tipo.tipo == paramsFuncion(j)(1)){
		        listasDePN(i) = "List(" + paramsFuncion(j)(0) + ")"
          }
        }
      }
    }
    if(listasDePN.length >1)
      return "(" + tools.agregaSeparacion(listasDePN, ", ") + ")"
    else
      return listasDePN(0)
  }
  
  /**
   * numEffs must equal the number of effs vals that neededEffect declared, so each name in the
   * result refers to one of them.
   */
  private def valEffs(numEffs: Int): String = {
    var effs = new Array[String](numEffs)
    // For three checks this returns "effs1 ++ effs2 ++ effs3", and for none "List()".
    for(i <- 1 to numEffs){
      effs(i - 1) = "effs" + i
    }
    if(numEffs == 0)
      return "List()"
    if(numEffs == 1) 
      return "effs1"
    else
      return tools.agregaSeparacion(effs, " ++ ")
  }
}
