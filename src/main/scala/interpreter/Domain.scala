/*
 * Writes, through println on salida, the Scala source of an abstract <Name>Domain class extending
 * EffectDomain, built from a parsed name, privileges, pointcuts, lattice and optional unchecked
 * locations. domain drives it: it prints the package header and the lattice and annotationClasses
 * vals, then calls the private emitters in a fixed sequence (bar traits, uncheckedFunctions,
 * parseAnnotationInfos, toAnnotation, updateEffect, annotateEffect, then adjust or
 * updateEffectDef, then neededEffect), so the text appears in that order. The constructor flag
 * tipo picks the package header and, when 1, an adjust override instead of updateEffectDef.
 * Throughout, a pointcut's function signature becomes for-comprehension generators (p1, g1, r) and
 * its privileges become constructor calls inside a <name>Effect(List(...)); the only shared state
 * is salida, tools and the indentation strings.
 */
package interpreter
import parser._
import java.io._
import tools.Tools
import scala.collection.mutable.ListBuffer
//Genera el domain para effectchecker
//tipo=1->CHECK tipo=2 -> INFER
class Domain(salida:PrintStream,tipo:Int){
/**
 * Helper whose methods turn locations, privileges and lattice conditions into strings and arrays
 * for the emitters; it is a var but is never reassigned here.
 */
var tools=new Tools()
 // Fixed indentation strings for the generated source: each level adds two spaces, so tab1 is two
 // spaces and tab8 is sixteen, and they only affect layout, not meaning.
 val tab1="  "
val tab2="    "
 val tab3="      "
val tab4="        "
val tab5="          "
val tab6="            "
val tab7="              "
val tab8="                "

//definicion de la clase
def domain(name:Name, privileges:Privilegios,disciplinas:Pointcuts, lattice:Lattice, unchecks:Option[Unchecks]):Unit=
{
	// Any tipo other than 1 (not only 2) takes the else branch and gets the
	// scala.tools.nsc.effects header.
	if(tipo==1)
	{
		salida.println("package effectchecker")

	}else
	{
		salida.println("package scala.tools.nsc.effects")
	}
	// A second package clause nests the generated class in a sub-package named after the domain in
	// lower case, e.g. name "Exceptions" gives "package exceptions".
	salida.println("package " + name.name.toLowerCase)

	salida.println("import scala.tools.nsc.Global")
	salida.println
	salida.println
	// The domain name is capitalized for the class, so name "io" produces "abstract class IoDomain
	// extends EffectDomain {"; the brace opened here is closed at the end of domain.
	salida.println("abstract class " + name.name.capitalize + "Domain extends EffectDomain {")
	salida.println( tab1 + "import global._")
	salida.println
	salida.println
	// The generated lattice is an anonymous subclass of <Name>Lattice whose global is tied to the
	// enclosing domain's global, so its types line up with the domain's compiler instance.
	salida.println(tab1 + "lazy val lattice = new "+ name.name.capitalize +"Lattice {")
	salida.println(tab2 + "val global: "+ name.name.capitalize +"Domain.this.global.type = "+ name.name +"Domain.this.global")
	salida.println(tab1 +"}")
	salida.println(tab1 + "import lattice._")
	salida.println

	// The generated annotationClasses list is what the emitted parseAnnotationInfos filters
	// annotations against, so a privilege absent from it is never parsed back into an effect.
	salida.println(tab1 + "lazy val annotationClasses: List[Symbol] = List("+ tools.anotacionAClass(privileges)+")")
	salida.println

	// Prints the bar...Trait vals that the emitted toAnnotationInfo cases later name, e.g.
	// barThrowsTrait or barThrows1Trait.
	getWithGenerics(privileges)
	salida.println
	// None or an empty list prints nothing, leaving the inherited uncheckedFunctions in force.
	unchecked(unchecks)
	salida.println
	parseAnnotationInfos(name,privileges)
	salida.println
	toAnnotation(name,privileges,lattice)
	salida.println
	updateEffect(name,disciplinas,tipo)
	salida.println
	annotateEffect(name,disciplinas,tipo)
	salida.println
	// With tipo 1 the domain gets an adjust override for grant, restrict and revoke pointcuts;
	// otherwise neededEffect is reused with restrict=true to emit updateEffectDef from the
	// restrict pointcuts.
	if(tipo==1)
	{ 
	    adjust(name,disciplinas)

	}else
	{ 
	    neededEffect(name,disciplinas,tipo,true)

	}
	salida.println
	// Always emitted with restrict left false, so every generated domain has a neededEffect
	// override built from its check pointcuts.
	neededEffect(name,disciplinas,tipo)
	salida.println("}")
	salida.println
}

// Genera la sobrecarga del metodo uncheckedFunctions 
private def unchecked(u:Option[Unchecks]):Unit=
{
	// map over the Option runs the body only for Some, and the length check skips empty lists, so
	// no uncheckedFunctions override is printed in either case.
	u map(unchecks=>

	if (unchecks.unchecks.length != 0)
	{
		// One slot per uncheck; an entry whose location is null falls back to the class of its
		// function, and both are passed through tools.locAExpresionRegular before quoting.
		var uncheckeds= new Array[String](unchecks.unchecks.length)
		for(x <- 0 to unchecks.unchecks.length-1)
		{
			if(unchecks.unchecks(x).uncheck.location==null)
		    {
		    uncheckeds(x)=tools.locAExpresionRegular(unchecks.unchecks(x).uncheck.function.clase)
		    }
		    else
		    {
		    uncheckeds(x)=tools.locAExpresionRegular(unchecks.unchecks(x).uncheck.location)
		    }
		}
		var entreComillas=tools.encierraEnComillas(uncheckeds)
		salida.println(tab1 + "override val uncheckedFunctions: List[String] = List[String](" + tools.agregaSeparacion(entreComillas,", ")+ ")")
	}
	)
}

//Genera las variables bar..., para generics: <:< , <: 
private def getWithGenerics(privileges:Privilegios):Unit=
{
	// Walks every privilege; a privilege with no generics list emits nothing.
	for(i <- 0 to privileges.privs.length-1)
	{

		// After the loop generico equals the number of type parameters in the first generics entry
		// of the privilege; later entries are not looked at.
		var generico=0
	        if (privileges.privs(i).gen.genericos.length != 0)
	        {
	            for(j <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length-1)
		    {
			generico= generico + 1
		    }        
	        }
		
		// Two or more type parameters give one numbered trait per parameter, e.g. tipo "throws"
		// with two gives barThrows1Trait and barThrows2Trait looking up
		// scala.annotation.effects.$throws1 and $throws2; the "$" is literal because the strings
		// are not interpolated.
		if(generico>1&&privileges.privs(i).gen.genericos(0).inGenerico.length>1)
		{
			for(m <- 0 to generico-1)
			{
				salida.println(tab1 + "lazy val bar" + (privileges.privs(i).anot.anot.tipo+""+(m+1)).capitalize + "Trait = rootMirror.getClassByName(newTypeName(" + "\""+ "scala.annotation.effects.$" + privileges.privs(i).anot.anot.tipo+""+(m+1)+""+ "\""+ "))")
			}
		}
		else if (privileges.privs(i).gen.genericos.length != 0)
		{
			salida.println(tab1 + "lazy val bar" + privileges.privs(i).anot.anot.tipo.capitalize + "Trait = rootMirror.getClassByName(newTypeName(" + "\""+ "scala.annotation.effects.$" + privileges.privs(i).anot.anot.tipo+""+ "\""+ "))")
		}
	}
			
}

//Sobrecarga de funcion parseAnnotationInfos
private def parseAnnotationInfos(name:Name,privileges:Privilegios):Unit=
{
// The emitted method is assembled from three pieces that leave braces open: the def from
// exceptionsOf, the else branch and fold lambda from valAnns, and val effect from valEffect; the
// four lines after them close these in reverse order.
exceptionsOf()
valAnns()
valEffect(name,privileges)
// Each matching annotation is turned into a single-privilege effect, with default.unknown kept as
// its unknown flag, and joined into the running accumulator eff.
salida.println(tab4 + "join(eff, " + name.name.capitalize + "Effect(List(effect), default.unknown))")
salida.println(tab3 + "})")
salida.println(tab2 + "}")
salida.println(tab1 + "}")
}

//def exceptionsOf
private def exceptionsOf():Unit=
{
	// Opens the generated parseAnnotationInfos; its body is completed by valAnns and valEffect and
	// closed in parseAnnotationInfos, so this must be printed first.
	salida.println(tab1 + "def parseAnnotationInfos(annots: List[AnnotationInfo], default: => Effect): Effect = {")

	// The emitted exceptionsOf flattens the bar traits that toType builds ($name[A, $name[B, C]]
	// gives A, B and C); any other type, generic or not, is returned as itself.
	salida.println(tab2 + " def exceptionsOf(tp: Type): List[Type] = tp match {")

	salida.println(tab3 + "case TypeRef(_, sym, args) if args.size > 0 && sym.name.toString.startsWith(\"$\") =>")

	salida.println(tab4 + "args.flatMap(exceptionsOf)")

	salida.println(tab3 + "case tp =>")

	salida.println(tab4 + "List(tp)")

	salida.println(tab2 + "}")

	
}

//Genera : val anns
private def valAnns():Unit=
{
	// In the generated code, annotations whose class is not in annotationClasses are dropped; if
	// none remain, the by-name default is returned unchanged instead of bottom.
	salida.println(tab2 + "val anns = annots.filter(annotationClasses contains _.atp.typeSymbol)")
	salida.println(tab2 + "if (anns.isEmpty) {")
	salida.println(tab3 + "default")
	salida.println(tab2 + "} else {")
	// Starts a left fold from bottom over the kept annotations; the lambda and parenthesis opened
	// here are closed by the "})" printed at the end of parseAnnotationInfos.
	salida.println(tab3 + "((bottom) /: anns)((eff, annot) => {")
}

//Genera : val effect
private def valEffect(name:Name, privileges:Privilegios):Unit =
{
	// Prints only the val header; the expression that follows chooses a privilege by the
	// annotation's type symbol.
	salida.println(tab4 + "val effect =")	
	//SI NO ES UN SOLO PRIVILEGIO
	if(privileges.privs.length!=1)
	{
	    effectIfElses(name,privileges)
	}else
	{
	    effect1Privilegio(name,privileges)
	}
}

//IFs Y ELSEs PARA VAL EFFECTS
private def effectIfElses(name:Name, privileges:Privilegios):Unit =
{
	
	// The first privilege always gets an if; with two privileges the last gets a bare else, and
	// with more the middle ones become else-if branches before that bare else.
	effectIfElsesPrimerPrivilegio(name,privileges)
	// Example: privileges A, B, C print "if(annot.atp.typeSymbol == AClass){...} else if(... ==
	// BClass){...} else{...C...}", so an annotation matching neither A nor B becomes a C effect.
	if(privileges.privs.length==2)
	{
	    effectUltimoPrivilegio(name,privileges)
	}

	if(privileges.privs.length>2)
	{
	    effectIfElsesNPrivilegios(name,privileges)
	}
	
}

//Primer if
private def effectIfElsesPrimerPrivilegio(name:Name, privileges:Privilegios):Unit=
{
	// The test compares against <tipo>Class, a symbol name the generated code expects the
	// surrounding EffectDomain to define.
	salida.println(tab5+"if(annot.atp.typeSymbol == "+privileges.privs(0).anot.anot.tipo + "Class){")

	//SI NO TIENE GENERICOS
	if (privileges.privs(0).gen.genericos.length == 0) 
	{
	    // Without generics the privilege is built with no arguments, e.g. name "exc" and tipo
	    // "throws" give "new ExcThrows()".
	    salida.println(tab6 + "new " + name.name.capitalize + ""+   privileges.privs(0).anot.anot.tipo.capitalize +"()") 
	    salida.println(  tab5+ "}")
	}
	
	else if (privileges.privs(0).gen.genericos(0).inGenerico.length == 1)
	{ 
	    // With one type parameter the annotation's single type argument is destructured and
	    // flattened by the emitted exceptionsOf into a List[Type] passed to the constructor.
	    salida.println(tab6 + "val TypeRef(_, _, List(arg)) = annot.atp")
	    salida.println(tab6 + "val tps = exceptionsOf(arg)")
	    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(0).anot.anot.tipo.capitalize +"(tps)")
	    salida.println(tab5 + "}")                
	} 
	//MAS DE 1 PARAMETRO
	else 
	{
	    // tamano ends up equal to the number of type parameters; it sizes both name arrays below.
	    var tamano=0
	    for(m<- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length-1){tamano=tamano+1}
	    var parametrosList=new Array[String](tamano)
	    
	    for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length-1)
	    {    
		parametrosList(i)="arg"+(i+1)
	    }	
	    // For two parameters this prints "val TypeRef(_, _, List(arg1,arg2)) = annot.atp", a
	    // pattern that fails at run time if the annotation carries a different number of type
	    // arguments.
	    salida.println(tab6 + "val TypeRef(_, _, List("+ tools.agregaSeparacion(parametrosList,",") + ")) = annot.atp")
	    var parametroException= new Array[String](tamano)
	    
	    for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length-1)
	    {
	       parametroException(i)="exceptionsOf(arg"+(i+1)+")" 
	    }
	    // The flattened lists form a tuple, e.g. "(exceptionsOf(arg1),exceptionsOf(arg2))",
	    // matching the tuple that toAnnotationInfo's N-generic case unpacks as tps._1, tps._2.
	    salida.println(tab6 + "val tps = (" + tools.agregaSeparacion(parametroException,",") + ")")
	    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(0).anot.anot.tipo.capitalize+"(tps)")
	    salida.println(tab5 + "}") 
	}	
}

//ULTIMO ELSE DE EFFECTS
private def effectUltimoPrivilegio(name:Name, privileges:Privilegios):Unit=
{
	// The last privilege is printed inside a bare else, so it needs no type-symbol test.
	var ultimo=privileges.privs.length-1
	salida.println(tab5 + "else{")
	if (privileges.privs(ultimo).gen.genericos.length == 0) 
	{
	    salida.println(tab6 + "new " + name.name.capitalize + "" + privileges.privs(ultimo).anot.anot.tipo.capitalize+"()") 
	    salida.println(tab5 + "}")
	}
	
	else if (privileges.privs(ultimo).gen.genericos(0).inGenerico.length == 1)
	{ 
	    salida.println(tab6 + "val TypeRef(_, _, List(arg)) = annot.atp")
	    salida.println(tab6 + "val tps = exceptionsOf(arg)")
	    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(ultimo).anot.anot.tipo.capitalize + "(tps)")
	    salida.println(tab5 + "}")                
	} 
	else 
	{
	    var tamano=0
	    for(m<- 0 to privileges.privs(ultimo).gen.genericos(0).inGenerico.length-1){tamano=tamano+1}
	    var parametrosList=new Array[String](tamano)
	    
	    for(i <- 0 to privileges.privs(ultimo).gen.genericos(0).inGenerico.length-1)
	    {    
		parametrosList(i)="arg"+(i+1)
	    }
  
	    salida.println(tab6 + "val TypeRef(_, _, List("+ tools.agregaSeparacion(parametrosList,",") + ")) = annot.atp")
	    var parametroException= new Array[String](tamano)
	    
	    for(i <- 0 to privileges.privs(ultimo).gen.genericos(0).inGenerico.length-1)
	    {
	       parametroException(i)="exceptionsOf(arg"+(i+1)+")" 
	    }
	    salida.println(tab6 + "val tps = (" + tools.agregaSeparacion(parametroException,",") + ")")
	    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(ultimo).anot.anot.tipo.capitalize+"(tps)")
	    salida.println(tab5 + "}")  
	}	
}

//Cuando son n privilegios, este es el ultimo if-else (effects)
private def effectIfElsesNPrivilegios(name:Name, privileges:Privilegios):Unit= 
{

	// Only the middle privileges, indices 1 to length-2, become else-if branches; for two
	// privileges the range is empty, and the final else comes from the call below.
	for(i <- 1 to privileges.privs.length-2)
	{
	    	salida.println(tab5 + "else if(annot.atp.typeSymbol == " + privileges.privs(i).anot.anot.tipo+ "Class" + "){")
		if (privileges.privs(i).gen.genericos.length == 0) 
		{
		    salida.println(tab6 + "new " + name.name.capitalize + "" + privileges.privs(i).anot.anot.tipo.capitalize +"()") 
		    salida.println(  tab5+ "}")
		}
		
		else if (privileges.privs(i).gen.genericos(0).inGenerico.length == 1)
		{ 
		    salida.println(tab6 + "val TypeRef(_, _, List(arg)) = annot.atp")
		    salida.println(tab6 + "val tps = exceptionsOf(arg)")
		    salida.println(tab6 + "new " + name.name.capitalize + "" + privileges.privs(i).anot.anot.tipo.capitalize+"(tps)")
		    salida.println(tab5 + "}")                
		} 
		else 
		{
		    var tamano=0
		    for(m<- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length-1){tamano=tamano+1}
		    var parametrosList=new Array[String](tamano)
		    
		    for(j <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length-1)
		    {    
			parametrosList(j)="arg"+(j+1)
		    }
		    salida.println(tab6 + "val TypeRef(_, _, List("+ tools.agregaSeparacion(parametrosList,",") + ")) = annot.atp")
		    var parametroException= new Array[String](tamano)
		    
		    for(j <- 0 to privileges.privs(i).gen.genericos(0).inGenerico.length-1)
		    {
		       parametroException(j)="exceptionsOf(arg"+(j+1)+")" 
		       
		    }
		    salida.println(tab6 + "val tps = (" + tools.agregaSeparacion(parametroException,",") + ")")
		    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(i).anot.anot.tipo.capitalize+"(tps)")
		    salida.println(tab5 + "}") 
		}
	}
	effectUltimoPrivilegio(name,privileges)
	
}

//Cuando solo hay un privilegio
private def effect1Privilegio(name:Name, privileges:Privilegios):Unit=
{
	// With a single privilege every annotation that passed the annotationClasses filter maps to
	// it, so the block has no type test.
	salida.println(tab5 + "{")
	if (privileges.privs(0).gen.genericos.length == 0) 
	{
	    salida.println(tab6 + "new " + name.name.capitalize + ""+   privileges.privs(0).anot.anot.tipo.capitalize+"()") 
	    salida.println(tab5 + "}")
	}
	
	else if (privileges.privs(0).gen.genericos(0).inGenerico.length == 1)
	{ 
	    salida.println(tab6 + "val TypeRef(_, _, List(arg)) = annot.atp")
	    salida.println(tab6 + "val tps = exceptionsOf(arg)")
	    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(0).anot.anot.tipo.capitalize+"(tps)")
	    salida.println(tab5 + "}")                
	} 
	else 
	{
	    var tamano=0
	    for(m<- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length-1){tamano=tamano+1}
	    var parametrosList=new Array[String](tamano)
	    
	    for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length-1)
	    {    
		parametrosList(i)="arg"+(i+1)
	    }

	    salida.println(tab6 + "val TypeRef(_, _, List("+ tools.agregaSeparacion(parametrosList,",") + ")) = annot.atp")
	    var parametroException= new Array[String](tamano)
	    
	    for(i <- 0 to privileges.privs(0).gen.genericos(0).inGenerico.length-1)
	    {
	       parametroException(i)="exceptionsOf(arg"+(i+1)+")" 
	    }
	    salida.println(tab6 + "val tps = (" + tools.agregaSeparacion(parametroException,",") + ")")
	    salida.println(tab6 + "new " + name.name.capitalize + ""+ privileges.privs(0).anot.anot.tipo.capitalize+"(tps)")
	    salida.println(tab5 + "}")    
	}	
}

//def toAnnotation
private def toAnnotation(name:Name, privileges:Privilegios, lattice:Lattice):Unit={

// Opens the generated toAnnotation; its nested toAnnotationInfo and toType are printed first, then
// the body that uses them.
salida.println(tab1 + "def toAnnotation(eff: Effect): List[AnnotationInfo] = {")

toAnnotationInfo(name,privileges,lattice)
salida.println(tab2 + "}")
salida.println
toType
salida.println
salida.println
salida.println

valL()
// The unknown flag is not a privilege class, so it is turned back into an extra unknownClass
// annotation appended after the privilege annotations.
salida.println(tab2 + "if(eff.unknown)")
salida.println(tab3 + "l ++ List(AnnotationInfo(unknownClass.tpe, Nil, Nil))")
salida.println(tab2 + "else l")
salida.println(tab1 + "}")

}

//def toAnnotationInfo en toAnnotaion
private def toAnnotationInfo(name:Name,privilegios:Privilegios,lattice:Lattice):Unit=
{
	// The match opened here is closed by the brace printed right after toAnnotationInfo returns in
	// toAnnotation.
	salida.println(tab2+"def toAnnotationInfo(eff: "+ name.name.capitalize +"Type): AnnotationInfo = eff match {")
	// Cases are printed in the order returned by ordena, which depends on the lattice's conditions
	// and not on declaration order.
	var ordenado=ordena(privilegios,lattice)
	toAnnotationInfoCases(name,ordenado)
	
}

//Orena Privilegios de acuerdo al lattice
private def ordena(privilegios:Privilegios,lattice:Lattice):Array[Privilegio]=
{
	// Privileges and lattice conditions are converted to arrays, ordered by tools.Ordenar, and the
	// result is mapped back to Privilegio objects through the original privileges.
	var privis=tools.privilegiosToArreglo(privilegios)
	var conds=tools.condsToArreglo(lattice)
	var ordenado=tools.Ordenar(privis, conds)

	tools.ordenaArregloPrivilegios(ordenado, privilegios)
}

//Casos en toAnnotationInfo
private def toAnnotationInfoCases(name:Name, privilegios:Array[Privilegio]):Unit=
{
	for(i <- 0 to privilegios.length-1)
	{
	    // The case shape follows the privilege's first generics entry: none, one type parameter,
	    // or several.
	    if (privilegios(i).gen.genericos.length == 0) 
	     {
	         toAnnotationInfoCasesSinGenerico(name,privilegios(i)) 	

	     }
	   else if (privilegios(i).gen.genericos(0).inGenerico.length == 1)
		{ 
		    toAnnotationInfoCases1Generico(name,privilegios(i))
		}
		else if (privilegios(i).gen.genericos(0).inGenerico.length > 1)
		    {
			 toAnnotationInfoCasesNGenericos(name,privilegios(i))
		    }
	  }
}

//CASOS CUANDO NO HAY GENERICOS en TOAnnotationInfoCases
private def toAnnotationInfoCasesSinGenerico(name:Name,privilegio:Privilegio):Unit=
{

		// A type pattern with no bindings, e.g. "case _: excThrows =>
		// AnnotationInfo(throwsClass.tpe, Nil, Nil)", since a privilege without generics has no
		// data to carry.
		salida.println(tab3 +"case _: "+ name.name + privilegio.anot.anot.tipo.capitalize + " => AnnotationInfo(" + privilegio.anot.anot.tipo + "Class.tpe, Nil, Nil)" )
}

//CUANDOT TIENE 1 GENERICO
private def toAnnotationInfoCases1Generico(name:Name,privilegio:Privilegio):Unit=
{

		// Rebuilds the annotation type with one type argument: the privilege's type list is folded
		// by the generated toType into nested barTipoTrait types, the inverse of exceptionsOf.
		salida.println(tab3 +"case " + name.name + privilegio.anot.anot.tipo.capitalize + "(tps) => AnnotationInfo(typeRef(" + privilegio.anot.anot.tipo + "Class.tpe.prefix, "+ privilegio.anot.anot.tipo + "Class, List(toType(tps, bar" + privilegio.anot.anot.tipo.capitalize + "Trait))), Nil, Nil)")
}

//CUANDO TIENE N>1 GENERICOS
private def toAnnotationInfoCasesNGenericos(name:Name,privilegio:Privilegio):Unit=
{

		// Produces one toType per tuple element, e.g. for two parameters "toType(tps._1,
		// barThrows1Trait), toType(tps._2, barThrows2Trait)", using the numbered traits from
		// getWithGenerics.
		var toTypes= tools.agregaSeparacion(toAnnotationInfoCasesNGenericosAux(privilegio),", ")
		salida.println(tab3 + "case " + name.name + privilegio.anot.anot.tipo.capitalize + "(tps) => AnnotationInfo(typeRef("
		 + privilegio.anot.anot.tipo + "Class.tpe.prefix, " + privilegio.anot.anot.tipo + "Class, List(" + toTypes +")), "
		+ "Nil, Nil)"
		)

}

//AUXILIAR PATR N>1 GENERICOS EN toAnnotationInfo
private def toAnnotationInfoCasesNGenericosAux(privilegio:Privilegio):Array[String]=
{
	var gens= new Array[String](privilegio.gen.genericos(0).inGenerico.length)
	for(i <- 0 to privilegio.gen.genericos(0).inGenerico.length-1)
	{
		// The index i+1 ties tuple element tps._k to the k-th numbered bar trait, so both must
		// follow the same parameter order.
		gens(i)="toType(tps._" + (i+1) + ", bar" + privilegio.anot.anot.tipo.capitalize + (i+1) + "Trait)"
	}
	gens
}

//def toType()
private def toType():Unit=
{
	salida.println(tab2 + "def toType(eff: List[Type], barTrait: Symbol): Type = eff match {")
	// An empty list becomes nothingType and a single type stays as itself; longer lists nest to
	// the right, so List(A, B, C) becomes bar[A, bar[B, C]], which exceptionsOf flattens back to
	// A, B, C.
	salida.println(tab3 + "case Nil => nothingType")
	salida.println(tab3 + "case x :: Nil => x")
	salida.println(tab3 + "case x :: xs => typeRef(barTrait.tpe.prefix, barTrait, List(x, toType(xs, barTrait)))")
	salida.println(tab2 + "}")
}

//def ToAnnotation - VAL L
private def valL():Unit=
{
	// Each privilege instance in eff.tps becomes one AnnotationInfo through the nested
	// toAnnotationInfo.
	salida.println(tab2 + "val l = eff.tps.map{")
	salida.println(tab3 +"e => toAnnotationInfo(e)")
	salida.println(tab2 + "}")
}

// Funciones de la clase (este dominio)
def buildEffects(name: Name, privs:Array[Privilegio]):String = 
{
	// A privilege with tipo "unknown" is a marker rather than a class: it is dropped from the list
	// and turned into a trailing ", true" argument, e.g. read plus unknown under name "io" gives
	// "ioEffect(List(new ioRead()), true)".
	val hasUnk = hasUnknown(privs)
	val pprivs = if (hasUnk) excludeUnknown(privs).toArray else privs
	val dentroDominioEffect=grantAdjustNoParamsEnFuncion(name, pprivs)
 	name.name + "Effect(List(" + dentroDominioEffect + ")"+(if (hasUnk) ", true" else "")+")" 
}

/**
 * Both helpers key on the exact tipo string "unknown"; a differently written spelling is treated
 * as an ordinary privilege.
 */
def hasUnknown(privs:Seq[Privilegio]): Boolean = privs.exists(_.anot.anot.tipo == "unknown")
def excludeUnknown(privs:Seq[Privilegio]) = privs.filter(_.anot.anot.tipo != "unknown")

//Genera : def adjust
private def adjust(name:Name,disciplinas:Pointcuts):Unit =
{
// The generated adjust runs the inherited adjust first, then reads the tree's current effect xi
// and only changes DefDef trees; it always returns the tree it was given.
salida.println(tab1 + "override def adjust(tree: Tree): Tree = {")
salida.println(tab2 + "super.adjust(tree)")
salida.println(tab2 + "val xi = getEffect(tree)")
salida.println(tab2 + "tree match{")
salida.println(tab3 + "case DefDef(mods, name, tparams, vparamss, tpt, rhs) =>")

//Generica este codigo para cada una de las disciplinas que estan en this
		for(i <- 0 to disciplinas.pointcuts.length -1){
		var within = ""
		// The trailing "$" anchors the pattern at the end of the symbol path, so only paths ending
		// in the function's location match.
		var locFun=tools.locAExpresionRegular(disciplinas.pointcuts(i).joinpoint.point.funcion.clase)+"$"
		// A within clause becomes a prefix "(…)\." in front of the function pattern; in the
		// triple-quoted output "\\." becomes the regex "\." for a literal dot.
		if(disciplinas.pointcuts(i).joinpoint.within.length!=0){ within ="(" + tools.locWithin(disciplinas.pointcuts(i).joinpoint.within) + ")" + "\\."}
		//GRANT
		if(disciplinas.pointcuts(i).operation.operacion=="grant" || disciplinas.pointcuts(i).operation.operacion=="restrict"){
		// Triple quotes in the generated code let the regex keep backslashes without escaping;
		// findAllIn(...).hasNext is true when the path contains any match.
		salida.println(tab4 + "if(" + "\"\"\"" + within + locFun + "\"\"\""  + ".r.findAllIn(buildPath(tree.symbol)).hasNext){")
		// args and generics decide whether the params and genericParams vals are printed; each is
		// printed only when the signature lists at least one item, matching the generators printed
		// by dentroDeFor.
		var args=0
		var generics=0
		disciplinas.pointcuts(i).joinpoint.point.funcion.arg match{
		    case Some(arg) =>
			if(arg.argumentos.length!=0)
		        {
		    	    args=arg.argumentos.length
		    	    salida.println(tab5 + "val params = tree.symbol.paramss.flatten.map{t => t.tpe}")
		         }
			case None=>
		}
		disciplinas.pointcuts(i).joinpoint.point.funcion.generico match{
		    case Some(arg) =>
		        if(arg.inGenerico.length!=0)
		        {
		    	    generics=arg.inGenerico.length
		 	    salida.println(tab5+ "val genericParams = tree.symbol.typeParams.map{_.tpe}")
		        }
		    case None =>
		}
		// A signature with no arguments or generics gives a constant effect; grant adds it to xi
		// with u, restrict replaces xi with it.
		if(args==0 && generics == 0)
		{
		    var privs=tools.genericsDeDisciplina(disciplinas.pointcuts(i))
		    var effectClass=buildEffects(name,privs)
		    if(disciplinas.pointcuts(i).operation.operacion == "grant"){
		    salida.println(tab5 + "adjustChildren(tree, xi u " + effectClass + ")")
		    }
		    else{
		    salida.println(tab5 + "adjustChildren(tree, " + effectClass +")") 
		    }
		}else
		{
		

		// Otherwise the effect is a for-comprehension over lifted parameters: if an index is
		// missing or a type guard fails the Option is empty and getOrElse falls back to bottom.
		salida.println(tab5 + "val newEff = (for{")
		//AGREGA p1<-params.lift(0) y g1<-generics.. segun sea el caso
		dentroDeFor(disciplinas.pointcuts(i).joinpoint.point.funcion)
		salida.println(tab5 + "}")
		var params=mapaParams(disciplinas.pointcuts(i).joinpoint.point.funcion)
		paraYieldAdjust(name,disciplinas.pointcuts(i),params)
		salida.println(tab5 + ")).getOrElse(bottom)")
		if(disciplinas.pointcuts(i).operation.operacion == "grant"){
		salida.println(tab5 + "adjustChildren(tree, xi u newEff)")
		}
		else{
		salida.println(tab5 + "adjustChildren(tree, newEff)")
		}
		}
		salida.println(tab4 + "}")
		}
	    //REVOKE	
	    else if(disciplinas.pointcuts(i).operation.operacion == "revoke"){

		    var dentroDominioEffect=""
		    var locFun=tools.locAExpresionRegular(disciplinas.pointcuts(i).joinpoint.point.funcion.clase)
		    salida.println(tab4 + "if(" + "\"\"\"" + within + locFun + "$" + "\"\"\""  + ".r.findAllIn(buildPath(tree)).hasNext){")
		    var args=0
		    var generics=0
		    disciplinas.pointcuts(i).joinpoint.point.funcion.arg match{
		         case Some(arg) =>
			    if(arg.argumentos.length!=0)
		            {
		    	        args=arg.argumentos.length
		    	        salida.println(tab5 + "val params = tree.symbol.paramss.flatten.map{t => t.tpe}")
		             }
			case None =>
		      }
		    disciplinas.pointcuts(i).joinpoint.point.funcion.generico match{
		    	case Some(arg) =>
				if(arg.inGenerico.length!=0){
		    	    	    generics=arg.inGenerico.length
		 	    	    salida.println(tab5+ "val genericParams = tree.symbol.typeParams.map{_.tpe}")
				}
			case None =>
		     }
		    if(args==0 && generics==0){

		    var privs=tools.genericsDeDisciplina(disciplinas.pointcuts(i))
	            buildEffects(name, privs)
 
		    // Revoke builds the listed privileges and removes them from xi.tps through the
		    // generated revoke call, wrapping the remainder in a new effect.
		    dentroDominioEffect=grantAdjustNoParamsEnFuncion(name,privs)
		    salida.println(tab5 +"val eff = "+name.name +"Effect(revoke(xi.tps, List(" +  dentroDominioEffect + ")))")
		    salida.println(tab5 +"adjustChildren(tree, eff)")

		    }else{
		    // With parameters, the revoked privileges come from the for-comprehension's effect, or
		    // bottom's tps when it yields nothing.
		    salida.println(tab5 + "val rEffs = (for{")
		    dentroDeFor(disciplinas.pointcuts(i).joinpoint.point.funcion)
		    salida.println(tab5 + "}")
		    var params=mapaParams(disciplinas.pointcuts(i).joinpoint.point.funcion)
		    paraYieldAdjust(name,disciplinas.pointcuts(i),params)
		    salida.println(tab5 + ")).getOrElse(bottom)")
		    salida.println(tab5 +"val eff = "+name.name +"Effect(revoke(xi.tps, rEffs.tps))")
		    salida.println(tab5 +"adjustChildren(tree, eff)")
		    }
		    salida.println(tab4 + "}")
	   	
		}
	}	
// The default case means trees other than DefDef pass through adjust with no further change.
salida.println(tab3 + "case _ =>")
salida.println(tab2 + "}")
salida.println(tab2 + "tree")
salida.println(tab1 + "}")
}

private def grantAdjustNoParamsEnFuncion(name:Name,privilegios:Array[Privilegio]):String =
{
     // unknown is filtered here as well, so callers may pass lists still containing it.
     val pprivilegios = privilegios.filter(_.anot.anot.tipo != "unknown")
     val dentroDeAdjust=
     for( (privilegio, i) <- pprivilegios.zipWithIndex) yield
     	{
        	// Without generics the call has no arguments; with generics each type parameter
        	// becomes a List holding a class type, e.g. "new
        	// ioRead(List(definitions.IntClass.tpe))".
        	if(privilegio.gen.genericos.length==0)
        	{
                        "new " + name.name +privilegio.anot.anot.tipo.capitalize + "()"
		}else
        	{
                        "new " + name.name+privilegio.anot.anot.tipo.capitalize + "(" + argumentosPrivsNoParamsEnFuncion(privilegio.gen.genericos(0)) +")"
		}
               
       	}
 	dentroDeAdjust.mkString(", ")
}

//Obtiene el nombre del privilegio
private def getClassName(s:String):String=
{
    // A dotted name is looked up through rootMirror by its full name; a bare name is assumed to be
    // a definitions member, so "Int" becomes "definitions.IntClass.tpe".
    if(s.contains("."))
    {
    	"rootMirror.getClassByName(newTypeName(\""+ s + "\"" +")).tpe"
    }else
    {
	 "definitions."+s +"Class.tpe"
    }
}

private def argumentosPrivsNoParamsEnFuncion(genericos:Generico):String=
{
         // One "List(<class type>)" per type parameter of the privilege, combined through
         // tools.agregaSeparacion with ", ".
         var gensRes=new Array[String](genericos.inGenerico.length)
 	for(i <- 0 to genericos.inGenerico.length-1){
        gensRes(i)="List("+ getClassName(genericos.inGenerico(i).tipo.tipo )+")"
        }
	tools.agregaSeparacion(gensRes,", ")
}

//Funcion para INFER o CHECK
private def getOperator(o:String):String=
{
        // "<:" maps to the conformance test <:<; any other operator string, not only "=", maps to
        // type equality =:=.
        if(o=="<:")
        {
            "<:<"
        }else
        {
            "=:="  
        }
}

// Crea updateEffect
private def updateEffect(name: Name, pointcutsList: Pointcuts, tpe:Int) = {
    // Only add, set, prod, ann and remove pointcuts take part; their order fixes the order in
    // which the generated effects are chained.
    val fpointcuts = pointcutsList.pointcuts
         .filter(p => p.operation.operacion == "add" || 
                      p.operation.operacion == "set" || 
		      p.operation.operacion == "prod" ||
		      p.operation.operacion == "ann" ||
		      p.operation.operacion == "remove")

    // Each pointcut gets a val eff<i> built from the previous one (eff for i=0), so with two
    // pointcuts eff0 derives from eff, eff1 from eff0, and eff1 is returned.
    val pcuts = fpointcuts
      .zipWithIndex
      .map { case (p, i) => 
         val locFun = tools.locAExpresionRegular(p.joinpoint.point.funcion.clase) + "$"
	 val prev = if (i > 0) "eff" + (i-1) else "eff"
	 // A FunctionCall join point matches the generated obtain's "call" operation (applications);
	 // any other function kind matches "def" (definitions).
	 val joinPointType = if (p.joinpoint.point.funcion.isInstanceOf[FunctionCall]) "call" else "def"
	 // Las llamadas anotadas conservan el efecto anterior
	 if (p.operation.operacion == "ann" && joinPointType == "call") tab4 + "val eff" + i + ": lattice.Effect =  " + prev
	 else {
	 val lines = ListBuffer[String]()
	 // Obtenemos el string para todos los within
	 val withins = {
           // Every within location becomes a within(tree, """regex""") test; the tests are OR-ed
           // and attached with a non-short-circuit &.
           val locations = p.withins.map(_.location.location).flatten
	   locations.map(l => "within(tree, " + "\"\"\"" + tools.locAExpresionRegular(l) + "\"\"\"" + ")").mkString(" || ")
	 }
	 val withinsP = if (withins.size > 0) " & (" + withins + ")" else ""
	 // When the guard fails the val falls back to prev, so a pointcut that does not match leaves
	 // the effect unchanged.
	 lines += tab4 + "val eff" + i + ": lattice.Effect = (if(operation == \"" + joinPointType + "\" && " + "\"\"\"" + locFun + "\"\"\"" + ".r.findAllIn(buildPath(fun.symbol)).hasNext" + withinsP + "){"
         val nargs = p.joinpoint.point.funcion.arg.map(_.argumentos.length).getOrElse(0)
	 val ntars = p.joinpoint.point.funcion.generico.map(_.inGenerico.length).getOrElse(0)
	 // rtype is 1 when a return type is given, so a return-type constraint alone is enough to need
	 // the for-comprehension.
	 val rtype = p.joinpoint.point.funcion.returnType.map(x => 1).getOrElse(0)
	 val params = mapaParams(p.joinpoint.point.funcion)
	 val operation = p.operation.operacion
         // set, prod and ann replace the effect, add unions it with prev, and remove (the only
         // other operation left after the filter) opens diff(prev, whose closing parenthesis is
         // appended below, e.g. "diff(eff0, ioEffect(List(new ioRead())))".
         val updateOp = operation match {
	   case "set" => ""      
	   case "prod" => ""     
	   case "ann" => ""    
	   case "add" => prev + " u"  
	   case _ => "diff(" + prev + ","
	 }
	 // If a lift or guard fails, getOrElse(prev) keeps the previous effect rather than clearing
	 // it.
	 if (nargs > 0 || ntars > 0 || rtype > 0) {
	    lines += tab5 + "(for{" 
	    lines += dentroDeForString(p.joinpoint.point.funcion)
	    lines += tab5 + "}"
	    lines += tab5 + "yield " + updateOp + " " + paraYieldNeededUpdateEffect(name, p, params, p.operation.operacion, prev) + (if (operation == "remove") ")" else "")
	    lines += tab5 + ").getOrElse("+prev+")"
	 } else {
            // No signature constraints means a constant effect; unknown again becomes the ", true"
            // flag.
            val pprivs = excludeUnknown(p.priv)
	    val hasUnk = hasUnknown(p.priv)
	    val listaPrivGens = instanciateEffect(name, pprivs, params)

	    lines += tab5 + updateOp + " " + name.name + "Effect(List(" + listaPrivGens.mkString(", ")+")"+(if (hasUnk) ", true" else "")+")" + (if (operation == "remove") ")" else "")
	 }

	 
	 lines += tab4 + "} else "+ prev + ") " 
	 lines mkString "\n"
	 }
      }
      
      // The generated updateEffect strips effect annotations from rtpe into resultType for the r
      // generator, routes applications and method or module references through obtainApply and
      // definitions through obtainDef, and returns eff untouched for other trees.
      val out = "\r\n"+
"    override def updateEffect(tree: Tree, eff: lattice.Effect, rtpe: Type): lattice.Effect = {\r\n"+ 
      "      val resultType = removeAllEffectAnnotations(rtpe)\r\n"+ 
      "      def obtainApply(tree: Tree): lattice.Effect = {\r\n"+ 
      "        val treeInfo.Applied(fun, tparams, vparamss) = tree\r\n"+ 
      "        val targs = tparams.map{t => t.tpe}\r\n"+ 
      "        val argss = vparamss.flatten.map{t => t.tpe}\r\n"+ 
      "        obtain(\"call\", tree, fun, targs, argss)\r\n"+ 
      "      }\r\n"+ 
      "      def obtainDef(tree: Tree): lattice.Effect = {\r\n"+ 
      "        val targs = tree.symbol.typeParams.map{_.tpe}\r\n"+ 
      "        val DefDef(mods, name, tparams, vparamss, tpt, rhs) = tree\r\n"+ 
      "        val argss = vparamss.flatten.map{ _.symbol.tpe }\r\n"+ 
      "        obtain(\"def\", tree, tree, targs, argss)\r\n"+ 
      "      }\r\n"+ 
      "      def obtain(operation: String, tree: Tree, fun: Tree, genericParams: List[Type], params: List[Type]): lattice.Effect = {\r\n"+ 
      "              " + pcuts.mkString("\n\n") + "\r\n"+ 
      "        eff"+ (if (pcuts.size>0) (pcuts.size-1) else "") + "\r\n"+ 
      "      }\r\n"+ 
      "      tree match{\r\n"+ 
      "        case _: Apply | _: TypeApply => obtainApply(tree)\r\n"+ 
      "        case _: Ident | _: Select if tree.symbol != null && tree.symbol.isMethod => obtainApply(tree)\r\n"+ 
      "        case _: Ident | _: Select if tree.symbol != null && (tree.symbol.isModule && !tree.symbol.isPackage) => obtainApply(tree)\r\n"+ 
      "        case _: DefDef => obtainDef(tree)\r\n"+ 
      "        case _ => eff\r\n"+ 
      "      }\r\n"+ 
      "    }\r\n                    "  
	salida.println(tab1 + out)
} 

// Crea annotateEffect
private def annotateEffect(name: Name, pointcutsList: Pointcuts, tpe:Int) = {
    // Only ann pointcuts are used; each yields an Option, None when its guard or a lift fails.
    val fpointcuts = pointcutsList.pointcuts.filter(p => p.operation.operacion == "ann")
    val pcuts = fpointcuts
      .zipWithIndex
      .map { case (p, i) => 
         val locFun = tools.locAExpresionRegular(p.joinpoint.point.funcion.clase) + "$"
	 // Each eff<i> is independent of the others here, and the generated obtain returns only the
	 // last one, so earlier ann pointcuts do not affect the result.
	 val prev = if (i > 0) "eff" + (i-1) else "eff"
	 val joinPointType = if (p.joinpoint.point.funcion.isInstanceOf[FunctionCall]) "call" else "def"
	 val lines = ListBuffer[String]()
	 // Obtenemos el string para todos los within
	 val withins = {
           val locations = p.withins.map(_.location.location).flatten
	   locations.map(l => "within(tree, " + "\"\"\"" + tools.locAExpresionRegular(l) + "\"\"\"" + ")").mkString(" || ")
	 }
	 val withinsP = if (withins.size > 0) " & (" + withins + ")" else ""
	 lines += tab4 + "val eff" + i + ": Option[lattice.Effect] = (if(operation == \"" + joinPointType + "\" && " + "\"\"\"" + locFun + "\"\"\"" + ".r.findAllIn(buildPath(fun.symbol)).hasNext"+withinsP+"){"
         val nargs = p.joinpoint.point.funcion.arg.map(_.argumentos.length).getOrElse(0)
	 val ntars = p.joinpoint.point.funcion.generico.map(_.inGenerico.length).getOrElse(0)
	 val rtype = p.joinpoint.point.funcion.returnType.map(x => 1).getOrElse(0)
	 val params = mapaParams(p.joinpoint.point.funcion)
	 if (nargs > 0 || ntars > 0 || rtype > 0) {
	    lines += tab5 + "(for{" 
	    lines += dentroDeForString(p.joinpoint.point.funcion)
	    lines += tab5 + "}"
	    lines += tab5 + "yield " + " " + paraYieldNeededUpdateEffect(name, p, params, p.operation.operacion, prev)
	    // Without getOrElse the for-comprehension stays an Option, which is the declared type of
	    // eff<i>.
	    lines += tab5 + ")"
	 } else {
            val pprivs = excludeUnknown(p.priv)
	    val hasUnk = hasUnknown(p.priv)
	    val listaPrivGens = instanciateEffect(name, pprivs, params)
	    lines += tab5 + " Some(" + name.name + "Effect(List("+ listaPrivGens.mkString(", ")+")"+(if (hasUnk) ", true" else "")+"))"
	 }

	 
	 lines += tab4 + "} else None) " 
	 lines mkString "\n"
      }
      
      val size = if (pcuts.size>0) (pcuts.size-1).toString else ""
      // With no ann pointcuts the generated obtain returns None.
      val ret = if (size.size<=0) "None" else "eff"+size
      val out = 
"\r\n"+
"    override def annotateEffect(tree: Tree): Option[lattice.Effect] = {\r\n"+
"      lazy val resultType = removeAllEffectAnnotations(tree.tpe)\r\n"+
"      def obtainApply(tree: Tree): Option[lattice.Effect] = {\r\n"+
"        val treeInfo.Applied(fun, tparams, vparamss) = tree\r\n"+
"        val targs = tparams.map{t => t.tpe}\r\n"+
"        val argss = vparamss.flatten.map{t => t.tpe}\r\n"+
"        obtain(\"call\", tree, fun, targs, argss)\r\n"+
"      }\r\n"+
"      def obtainDef(tree: Tree): Option[lattice.Effect] = {\r\n"+
"        val targs = tree.symbol.typeParams.map{_.tpe}\r\n"+
"        val DefDef(mods, name, tparams, vparamss, tpt, rhs) = tree\r\n"+
"        val argss = vparamss.flatten.map{ _.symbol.tpe }\r\n"+
"        obtain(\"def\", tree, tree, targs, argss)\r\n"+
"      }\r\n"+
"      def obtain(operation: String, tree: Tree, fun: Tree, genericParams: List[Type], params: List[Type]): Option[lattice.Effect] = {\r\n"+
"" + pcuts.mkString("\n\n") + "\r\n"+
"        " + ret + "\r\n"+
"      }\r\n"+
"      tree match{\r\n"+
"        case _: Apply | _: TypeApply => obtainApply(tree)\r\n"+
"        case _: Ident | _: Select if tree.symbol != null && tree.symbol.isMethod => obtainApply(tree)\r\n"+
"        case _: Ident | _: Select if tree.symbol != null && (tree.symbol.isModule && !tree.symbol.isPackage) => obtainApply(tree)\r\n"+
"        case _: DefDef => obtainDef(tree)\r\n"+
"        case _ => None\r\n"+
"      }\r\n"+
"    }\r\n"+
"    "
  	salida.println(tab1 + out)
} 


//def NeededUpdate
private def neededEffect(name:Name, disciplinas:Pointcuts, tipo:Int, restrict:Boolean = false):Unit=
{
	//tipo=1 es para check //tipo=2 -> para infer
	//REVISAR QUE PASA CON LOS REVOKE CUANDO TIENEN PARAMETROS

	if(restrict) salida.println(tab1 + "override def updateEffectDef(tree: Tree, effect: lattice.Effect, rtpe: Type): Option[lattice.Effect] = {")
	else salida.println(tab1 + "override def neededEffect(tree: Tree): Option[lattice.Effect] = {")
	salida.println(tab2 + "def obtain(tree: Tree): Option[lattice.Effect] = {")
	if(restrict){
	// For a definition the tree itself is fun, and the type parameters come from its symbol, so
	// the same guard code below works for both variants.
	salida.println(tab3 + "val fun = tree")
	salida.println(tab3 + "val targs = tree.symbol.typeParams")
	salida.println(tab3 + "val DefDef(mods, name, tparams, vparamss, tpt, rhs) = tree")
	}else{
	salida.println(tab3 + "val treeInfo.Applied(fun, targs, argss) = tree")
	}
	// Counts the matching pointcuts so each gets a distinct effs<k> name and valEffs can combine
	// exactly those.
	var effsN=0
	
		for(i <- 0 to disciplinas.pointcuts.length -1){
		var within = ""
		var locFun=tools.locAExpresionRegular(disciplinas.pointcuts(i).joinpoint.point.funcion.clase)+"$"
		if(disciplinas.pointcuts(i).joinpoint.within.length!=0){ within ="(" + tools.locWithin(disciplinas.pointcuts(i).joinpoint.within) + ")" + "\\."}
		// Pointcuts whose operation is not the one sought are skipped entirely.
		var operacionBuscada = if(restrict) "restrict" else "check"
		if(disciplinas.pointcuts(i).operation.operacion == operacionBuscada)
		{
		effsN += 1
		// Each effs<k> is a List[Effect], empty when the path regex does not match, so combining
		// the lists with ++ drops non-matching pointcuts.
		var theIf = tab4 + "val effs" + effsN + ": List[Effect] = (if(" + "\"\"\"" + within + locFun + "\"\"\""  + ".r.findAllIn(buildPath(fun.symbol)).hasNext){"
		
		salida.println(theIf)
		
		var pointcut = disciplinas.pointcuts(i)
		//Caso para sin parametros genericos
                var nargs = pointcut.joinpoint.point.funcion.arg.map{ a => if(a.argumentos.length!=0){ if(restrict) salida.println(tab5 + "val params = vparamss.flatten.map{ _.symbol.tpe }") else salida.println(tab5 + "val params = argss.flatten.map{t => t.tpe}")}; a.argumentos.length}.getOrElse(0)
                var ntars = pointcut.joinpoint.point.funcion.generico.map{ a => if(a.inGenerico.length != 0) salida.println(tab5 + "val genericParams = targs.map{_.tpe}"); a.inGenerico.length }.getOrElse(0)

		var params = mapaParams(pointcut.joinpoint.point.funcion)
		// Only arguments and generics decide here; a return type is not turned into a generator.
		if(nargs > 0 || ntars > 0){
		salida.println(tab5+"(for{")
		dentroDeFor(pointcut.joinpoint.point.funcion)
		salida.println(tab5 + "}")
		salida.println(paraYieldNeeded(name, pointcut, params))
		salida.println(tab5 + ")).getOrElse(List())")
		salida.println(tab4 + "} else List()) ")
		}else
		{
		  val pprivs = excludeUnknown(pointcut.priv)
	 	  val hasUnk = hasUnknown(pointcut.priv)
		  val listaPrivGens = instanciateEffect(name, pprivs, params)
		  salida.println(tab5 + "List(" +name.name+"Effect(List("+ listaPrivGens.mkString(", ")+")"+(if (hasUnk) ", true" else "")+"))")
		  salida.println(tab4 + "}else List())")
		}
		}
		}
	// No matching pointcuts or all lists empty give None; otherwise the effects are joined
	// starting from bottom and wrapped in Some.
	salida.println(tab4 + "val effs = " + valEffs(effsN))
        salida.println(tab4 + "if(effs.length>0){")
        salida.println(tab5 + "Some((bottom /: effs)((feff, eff) =>")
        salida.println(tab6 + "join(eff, feff)))")
        salida.println(tab4 + "} else None")
	salida.println(tab3 + "}")
	salida.println(tab3 + "tree match{")
	// The trees accepted mirror the guard kind: only DefDef for updateEffectDef, applications and
	// method or module references for neededEffect.
	if(restrict) salida.println(tab4 + "case _: DefDef => obtain(tree)") else{
	salida.println(tab4 + "case _: Apply | _: TypeApply => obtain(tree)")
	salida.println(tab4 + "case _: Ident | _: Select if tree.symbol != null && tree.symbol.isMethod => obtain(tree)")
	salida.println(tab4 + "case _: Ident | _: Select if tree.symbol != null && (tree.symbol.isModule && !tree.symbol.isPackage) => obtain(tree)")
	}
	salida.println(tab4 + "case _ => None")
	salida.println(tab3 + "}")
	salida.println(tab1 + "}")
}

//GENERA PARAMETROS PARA EL FOR!!!!
private def dentroDeForString (funcion:Function):String= 
{
	// Unlike dentroDeFor, this includes the return type generator and returns one string, each
	// generator on its own tab8-indented line.
	typesLift(funcion.arg, funcion.generico, funcion.returnType).map(tab8  + _).mkString("\n")
}

/**
 * Prints generic generators before argument generators and no return type generator.
 */
private def dentroDeFor (funcion:Function):Unit= 
{
	//es para obtener los genericos

//GENERICOS
	funcion.generico match
	{
            case Some(gen) =>
	        var salidaGenericos= gNGenericPArams(gen,funcion.arg)
	    	for(j <- salidaGenericos)
		{
		    salida.println(tab8 + j)
		}

            case None =>
       
	}

//argumentos
	funcion.arg match
	{
	    case Some(arg) =>
		if(arg.argumentos.length>0)
		{
		    //se recibe un arreglo con las cadenas a imprimir
		    var salidaParametros=pNParamsLift(arg,funcion.generico)
		    //se imprime parametro por parametro en cada linea
		    for(j <- salidaParametros)
		    {
		        salida.println(tab8 + j)
		    } 
		} 
	    case None =>
	}
}

//Si es una variable busca si es un argumento o un generico
private def findArgument(comp: Comp, argsO:Option[Argumentos], gensO:Option[Generico], rtypesO:Option[ReturnType]): String = {
   val loc = { 
     // A one-segment location may name a captured parameter; a multi-segment one is always a
     // concrete class, combined through agregaSeparacion with "" and returned early as a
     // rootMirror lookup.
     if(comp.location.location.length == 1) {
       comp.location.location.head
     } else {
       val dir = tools.agregaSeparacion(comp.location.location.toArray, "")
       return "rootMirror.getClassByName(newTypeName(\"" + dir + "\")).tpe"
     }
   }
   // Arguments are searched first, then generics, then the return type; the first argument with
   // that type name wins, e.g. argument types [X, Y] and name "Y" give "p2".
   val oi = argsO.map(args => args.argumentos.zipWithIndex.filter { case (a, i) => a.argumento.tipo == loc }.headOption).getOrElse(None) 
   val ogi = gensO.map(gens => gens.inGenerico.zipWithIndex.filter { case (a, i) => a.tipo.tipo == loc }.headOption).getOrElse(None) 
   val ori = rtypesO.filter(r => r.ret.ret.tipo == loc).headOption
   oi.headOption.map { case (arg, i) => "p" + (i + 1) }.getOrElse(
     ogi.headOption.map { case (arg, i) => "g" + (i + 1) }.getOrElse(
       ori.headOption.map(arg => "r").getOrElse(
       "definitions." + loc + "Class.tpe")))
}

//Imprime p1<- params.lift... y/o g2<-generic.lift(... si i
private def typesLift (argsO:Option[Argumentos], genO:Option[Generico], rtypeO:Option[ReturnType]):List[String]=
{
   // Each argument becomes a generator over params.lift(i), which is None when the call has fewer
   // parameters; a comparison adds a guard, e.g. "p1 <- params.lift(0) if p1 <:<
   // definitions.ExceptionClass.tpe".
   val argsLift = argsO.map(args => args.argumentos.zipWithIndex.map { case (arg, i) => 
     arg.operacion match {
       case Some(comp) => 
         val compString = findArgument(comp, argsO, genO, rtypeO)
         "p" + (i + 1) + " <- params.lift(" + i + ") if p" + (i + 1) + " " + getOperator(comp.operador.operador) + " " + compString 
       case None => 
         "p" + (i + 1) + " <- params.lift(" + i + ")"
     }
   }).getOrElse(List())
   
   val gensLift = genO.map(gens => gens.inGenerico.zipWithIndex.map { case (arg, i) => 
     arg.compGenerico match {
       case Some(comp) =>
         val compString = findArgument(comp, argsO, genO, rtypeO)
         "g" + (i + 1) + " <- genericParams.lift(" + i + ") if g" + (i + 1) + " " + getOperator(comp.operador.operador) + " " + compString 
       case None => 
         "g" + (i + 1) + " <- genericParams.lift(" + i + ")"
     }
   }).getOrElse(List())

   // The return type is always present, so it is wrapped in Some to act as a generator that only
   // the guard can reject.
   val rtypeLift = rtypeO.map(rtype => List(rtype.comp match {
       case Some(comp) =>
         val compString = findArgument(comp, argsO, genO, rtypeO)
         "r <- Some(resultType) if r " + getOperator(comp.operador.operador) + " " + compString
       case None => 
         "r <- Some(resultType)"
   })).getOrElse(List())

   argsLift ++ gensLift ++ rtypeLift
}

private def pNParamsLift(argumentos: Argumentos,gen:Option[Generico]):Array[String]=
{
      //se crea un arreglo de result
      var res= new Array[String](argumentos.argumentos.length)
      for(i <- 0 to argumentos.argumentos.length-1)
      {
          argumentos.argumentos(i).operacion match
          {
              case Some(op) =>
                  // No return type is passed, so a comparison naming the return type resolves to a
                  // definitions class instead of r.
                  val compString = findArgument(op, Some(argumentos), gen, None)
                  res(i)= "p"+ (i+1) + " <- params.lift("+i+") if p" + (i+1) + " " + getOperator(op.operador.operador) + " " + compString  
              case None =>
                  res(i)= "p"+ (i+1) + " <- params.lift("+i+")"
          }
      }
      res
}

//generico[Int<:p1 ] Si el argumento >1 se busca la p1 (el argumento 1)
private def gNGenericPArams (gen:Generico, args:Option[Argumentos]):Array[String]=
{
    //crea un arreglo de result
    var res= new Array[String](gen.inGenerico.length)
    for(i <- 0 to gen.inGenerico.length-1)
    {
        gen.inGenerico(i).compGenerico match
        {
            case Some(comp) =>
    	        // The signature's arguments are passed so a generic bound can refer to a
    	        // parameter, e.g. a bound naming an argument's type resolves to p1.
    	        var compString = findArgument(comp, args, Some(gen), None) 
                res(i)= "g" + (i+1) + " <- genericParams.lift("+i+") if g" + (i+1) +  " " + getOperator(comp.operador.operador)  + " " + compString
            case None =>
                res(i)= "g"+ (i+1) + " <- genericParams.lift("+i+")"
        }
    }
    res
}

//para crear el mapa de (clave,valores) con los parametros y los nombres de estos
private def mapaParams(funcion:Function):List[List[String]] =
{
    // Returns [variable, type name] pairs, generics first, then arguments, then r; e.g. generic T
    // and an Int argument give List(List("g1","T"), List("p1","Int")).
    val generics = funcion.generico.map(gen => gen.inGenerico.zipWithIndex.map { case (inGen, i) => 
       val genN = "g" + (i + 1)
       val valorGen = inGen.tipo.tipo
       List(genN, valorGen) 
    }).getOrElse(List())

    val args =  funcion.arg.map(arg => arg.argumentos.zipWithIndex.map { case (a, i) =>
       val parN = "p" + (i + 1)
       val valorPar = a.argumento.tipo
       List(parN, valorPar)
    }).getOrElse(List())

    // The return type is bound to the variable r, the same name typesLift uses.
    val ret = funcion.returnType.map(r => List(List("r", r.ret.ret.tipo))).getOrElse(List())

    generics ++ args ++ ret
}

//actualmente analiza si es un parametro o un generico
private def paraYieldAdjust(name:Name, disciplina:Pointcut, params:List[List[String]]):Unit=
{
	// The yield opened here, together with the for-comprehension's parenthesis, is closed by the
	// "))" printed after this method returns.
	salida.println(tab5 + "yield(" + name.name + "Effect(List(")
    val hasUnk = hasUnknown(disciplina.priv)
	val pprivs = excludeUnknown(disciplina.priv)
	 //este de aqui es el valor
	val dentroYield=
	// unknown is left out of the constructor list and shows up only as the ", true" flag.
	for (priv <- pprivs) yield 
	{    
		
		//revisa si tiene genericos
		if(priv.gen.genericos.length != 0 )
		{   		
	            val arregloListas=paramsPrivYield(priv,params)
	            "new " + name.name+ priv.anot.anot.tipo.capitalize + "(" + arregloListas + ")"
	            	}
	        
		
		else{ "new " + name.name+ priv.anot.anot.tipo.capitalize + "()"}
	}
	salida.println(tab6 + dentroYield.mkString(", ") + ")"+(if(hasUnk) ", true" else "") +")") 
	
}

//efecto instanciado
private def instanciateEffect(name:Name, privs:Seq[Privilegio], params:List[List[String]]):Seq[String] =
{
	//este de aqui es el valor
	for (priv <- privs) yield 
	{    
		
		//revisa si tiene genericos
		if(priv.gen.genericos.length != 0 )
		{   		
	            // Privileges with generics get arguments bound to the captured variables; those
	            // without get an empty argument list.
	            val arregloListas=paramsPrivYield(priv,params)
	            "new " + name.name+ priv.anot.anot.tipo.capitalize + "(" + arregloListas + ")"
	            	}
	        
		
		else{ "new " + name.name+ priv.anot.anot.tipo.capitalize + "()"}
	}	
}

//imprime lo de adentro del yield de cada nElemento
private def paraYieldNeededUpdateEffect(name: Name, disciplina:Pointcut, params:List[List[String]], operation:String, prev:String):String=
{
	 val hasUnk = hasUnknown(disciplina.priv)
	 val pprivs = excludeUnknown(disciplina.priv)
	 val dentroYield = instanciateEffect(name, pprivs, params)
	 // Builds the effect text shared by updateEffect and annotateEffect; operation and prev are
	 // not used in it.
	 name.name + "Effect(List(" + dentroYield.mkString(", ")+")"+(if (hasUnk) ", true" else "")+")" 
}

//imprime lo de adentro del yield de cada nElemento
private def paraYieldNeeded(name: Name, disciplina:Pointcut, params:List[List[String]]):String=
{
	 val hasUnk = hasUnknown(disciplina.priv)
	 val pprivs = excludeUnknown(disciplina.priv)
  	 val dentroYield = instanciateEffect(name, pprivs, params)
	 // Leaves "yield List(" open; the caller prints the "))" that closes it together with the
	 // for-comprehension.
	 tab7 + "yield List("+name.name+"Effect(List("+tab6+dentroYield.mkString(", ")+")"+(if (hasUnk) ", true" else "")+")" 
}

//Imprime parametros para el yield de cada privilegios
private def paramsPrivYield (privilegio:Privilegio, paramsFuncion:List[List[String]]):String=
{
	//crea arreglo para una lista de parametros por cada privilegio -> son n posibles def parametros
	//para los que estan en listasDePn se les agrega un .typeSymbol.tpe
	var listasDePN= new Array[String](privilegio.gen.genericos(0).inGenerico.length)
	//REVISAR EL MAYOR DE LOS n para all


		(privilegio.gen.genericos(0).inGenerico.zipWithIndex.map{case (p,i) => {val priv=p.tipo.tipo; val m=paramsFuncion.filter(_(1) == priv); if(m.size <= 0) {
		listasDePN(i)="List("+getClassName(privilegio.gen.genericos(0).inGenerico(i).tipo.tipo )+")"} else {
		listasDePN(i)="List("+m(0)(0) + ".typeSymbol.tpe)"}    }})
		
	//si hay mas de un generico se forma una tupla
	if(listasDePN.length > 1) {
	"("+tools.agregaSeparacion(listasDePN,", ")+")"
	} else listasDePN(0)
}

private def valEffs(numEffs:Int):String =
{
        // Names effs1 to effs<n> joined with " ++ ", e.g. 3 gives "effs1 ++ effs2 ++ effs3"; zero
        // gives "List()" so the generated effs is still a list.
        val effs = new Array[String](numEffs)
        for(i <- 1 to numEffs)
        {
            effs(i-1) = "effs"+i
        }
        if(effs.length > 0) effs.mkString(" ++ ") else "List()"
}
private def ComputeEffectImpl():Unit=
{
    // Emits a computeEffectImpl override that uses the neededEffect result when it is Some and
    // otherwise defers to the inherited implementation.
    salida.println(tab1 +"override def computeEffectImpl(tree: Tree, ctx: EffectContext): Effect = {")
    salida.println(tab2 +"neededEffect(tree).getOrElse(super.computeEffectImpl(tree, ctx))")
    salida.println(tab3 +"}")
}
}
