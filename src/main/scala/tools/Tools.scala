/*
 * Turns parsed privilege definitions, lattice comparisons and pointcut locations into name arrays
 * and fragments of Scala source text. Each lattice row is read as a pair (op1, op2), where op1 is
 * the subtype and op2 its parent. Helpers turn these rows into a name matrix, a LatticeGraph or
 * parent lookups. The largest path, overridedDefLteRuntime, climbs a privilege's chain of parents
 * and uses buscaGenerics to track which generic of the original privilege matches which generic of
 * each ancestor by type name. It emits one case per level, built by rtDelBase and varianzaLte,
 * which pick lte names through signoANumero and matrizResultVarianzas. Name lookups scan linearly,
 * and most keep the last match and return -1 when nothing matches.
 */
package tools

import lattice.LatticeGraph
import parser._

class Tools {


  /**
   * Indentation strings for the generated code, two spaces per level. Within this class only tab3
   * and tab5 are used.
   */
  val tab1: String = "  "
  val tab2 = "    "
  val tab3 = "      "
  val tab4 = "        "
  val tab5 = "          "
  val tab6 = "            "
  val tab7 = "              "
  val tab8 = "                "

  /**
   * Returns a new array and leaves the input unchanged; for example ["Read"] gives ["ReadClass"].
   */
  def agregaClass(elementos: Array[String]):Array[String] = { //se agrega la palabra Class a las anotaciones
  val conClass = new Array[String](elementos.length)

    for (i <- 0 until elementos.length) {
      conClass(i) = elementos(i) + "Class"
    }
    conClass
  }

  /**
   * Appends simbolo in place to every element except the last, so the caller's array is changed,
   * and then concatenates. For example ["a","b","c"] with ", " returns "a, b, c" and leaves the
   * array as ["a, ","b, ","c"]. A one-element array is returned as is, and an empty array throws
   * on index 0.
   */
  def agregaSeparacion(elementos:Array[String], simbolo:String):String={
    //agrega el separador para scala entre cada uno de los elementos de un arreglo
    var separados = ""
    if (elementos.length >1){
      for(i<- 0 until elementos.length - 1){
      elementos(i)=elementos(i)+simbolo
    }
      for(i<- 0 until elementos.length)
        separados=separados+elementos(i)
    }
    else separados = separados + elementos(0)
    separados
  }

  /**
   * Builds a list of names joined by commas: privileges A and B give "AClass, BClass". At least
   * one privilege is needed, because the single-element branch reads privs(0).
   */
  def anotacionAClass(privileges: Privilegios): String = {
    //Recibimos todos los privilegios definidos en el archivo ifdl
    val privilegios = new Array[String](privileges.privs.length)
    var privs:String=""
    for (i <- 0 until privileges.privs.length) {
      //Obtenemos el nombre del privilegio en privilegios.privs[i] y le modificamos para agregarle "Class"

      privilegios(i) = privileges.privs(i).anot.anot.tipo + "Class"

    }

    // The second loop rewrites every entry except the last with a trailing ", ", so the array
    // filled above only supplies its last entry.
    if (privileges.privs.length >1){
      //esto hace lo mismo que agregaSeparador pero por motivos didacticos dejo su implementacion por separado
      for(i<- 0 until privileges.privs.length - 1)
        privilegios(i)=privileges.privs(i).anot.anot.tipo + "Class, "

      for(i<- 0 until privileges.privs.length)
        privs=privs+privilegios(i)
    }
    else privs= privileges.privs(0).anot.anot.tipo + "Class"

    privs
  }

  /**
   * Makes two passes: the first counts the privileges that have no generics so the array can be
   * sized exactly, and the second fills it in definition order.
   */
  def getWithoutGenerics(privileges: Privilegios): Array[String] ={
    // Obtiene los privilegios sin generics
    var n=0
    for (i <- 0 until privileges.privs.length) {
      //Obtenemos el tamaño necesario para el arreglo.
      if(privileges.privs(i).gen.genericos.length == 0) n=n+1
    }
    val withoutGenerics = new Array[String](n)
    var c = 0
    for (i <- 0 until privileges.privs.length) {
      if(privileges.privs(i).gen.genericos.length == 0){
        withoutGenerics(c) = privileges.privs(i).anot.anot.tipo
        c = c+1
      }
    }
    withoutGenerics
  }
  /**
   * Concatenates variance, type, operator and the first location element with no separator between
   * them.
   */
  def genericoCompara(varianza:String,tipo:String,a:Comp):String={
    //se juntan los datos para crear la comparacion entre genericos
    varianza+""+tipo+""+a.operador.operador+""+a.location.location(0)
  }

  /**
   * A missing variance becomes "" and falls into the invariant case, just like any unknown sign.
   */
  def getVarianza(inGenerico:InGenerico):String={
    val varianza=inGenerico.varianza.getOrElse("") match {
      case "+" => "lteCovariant"
      case "-" => "lteContravariant"
      case "" => "lteInvariant"
      case _ => "lteInvariant"
    }
    varianza
  }




  /**
   * Each row of m is a pair (child, parent). Whenever the child stands after its parent in v, the
   * two are swapped, and passes repeat until one pass makes no swap. For example v=[A,B] with
   * m=[[B,A]] becomes [B,A]. Every name in m has to appear in v, because a miss gives index
   * v.length.
   */
  def Ordenar (v:Array[String], m:Array[Array[String]]):Array[String]={
    //Modifica a v.
    var OK=false
    while(! OK){
      OK=true
      for (i<-0 until m.length){
        val menor=Buscar(m(i)(0), v)
        val mayor=Buscar(m(i)(1), v)
        if( menor >mayor){
          val l=v(mayor)
          v(mayor)=v(menor)
          v(menor)=l
          OK=false
        }
      }
    }
    v
  }
  /**
   * Returns the first matching index, not the last.
   */
  private def Buscar(l:String, v:Array[String]):Int={
    // devuelve v.length si no se encuentra
    var i=0
    var ok=false
    while(i < v.length && !ok){
      if(v(i).equals(l)) ok=true
      else i=i+1
    }
    i
  }

  def privilegiosToArreglo(privilegios: Privilegios): Array[String]={
    //Crea el arreglo con los nombres de los privilegios.
    val privs=new Array[String](privilegios.privs.length)
    for (i<-0 until privs.length){
    privs(i)=privilegios.privs(i).anot.anot.tipo
  }
    privs
  }

  def arregloPrivilegiosToArregloString(privilegios: Array[Privilegio]): Array[String] ={
    //Crea el arreglo con los nombres de los privilegios.
    val privs=new Array[String](privilegios.length)
    for (i<-0 until privs.length){
      privs(i)=privilegios(i).anot.anot.tipo
    }
    privs
  }

  /**
   * Produces an n×2 name matrix with column 0 as op1 (the child) and column 1 as op2 (the parent),
   * which is the shape Ordenar and getPadres expect.
   */
  def condsToArreglo(lattice: Lattice): Array[Array[String]] ={
    val bot=Array.ofDim[String](lattice.comparation.length, 2)

    for(i <- 0 until lattice.comparation.length){
      bot(i)(0)=lattice.comparation(i).op1.anot.anot.tipo
      bot(i)(1)=lattice.comparation(i).op2.anot.anot.tipo
    }
    bot
  }

  /**
   * The result follows the order of arreglo. A name with no matching privilege leaves null at its
   * slot, and if two privileges share a name the later one wins.
   */
  def ordenaArregloPrivilegios(arreglo: Array[String], privilegios: Privilegios): Array[Privilegio] ={
    val privsordenados=new Array[Privilegio](arreglo.length)
    for(i <- 0 until privilegios.privs.length){

      for(j<-0 until arreglo.length){
        if(privilegios.privs(i).anot.anot.tipo==arreglo(j)){
          privsordenados(j)=privilegios.privs(i)
        }
      }
    }
    privsordenados
  }

  /**
   * Takes the last row whose op1 is this privilege, reads that row's op2 name, and returns the
   * last definition with that name. If either lookup fails, index -1 is read.
   */
  def latticeGetSuperTipo(privilege: Privilegio, lattice: Lattice, privilegios: Privilegios): Privilegio = {

    var renglon = -1
    for (j <- 0 until lattice.comparation.length) {
      //se busca el privilegio en la matriz de lattices
      if (privilege.anot.anot.tipo == lattice.comparation(j).op1.anot.anot.tipo) {
        renglon = j
      }
    }
    val nombre=lattice.comparation(renglon).op2.anot.anot.tipo
    //se busca ese privilegio entre los privilegios

    var encontrado = -1
    for(i<-0 until privilegios.privs.length){
      if(privilegios.privs(i).anot.anot.tipo==nombre){
        encontrado=i
      }
    }
    privilegios.privs(encontrado)
  }

  /**
   * A column of 0 selects op1 (the child), and any other value selects op2 (the parent).
   */
  def getPrivByLatticeIndex(renglon: Int, columna: Int, lattice: Lattice): String ={
    if(columna == 0)
        lattice.comparation(renglon).op1.anot.anot.tipo
    else lattice.comparation(renglon).op2.anot.anot.tipo
  }
  def getTipoPrivByLatticeIndex(renglon: Int, columna: Int, lattice: Lattice): Privilegio ={
    if(columna == 0)
      lattice.comparation(renglon).op1
    else lattice.comparation(renglon).op2
  }
  /**
   * Returns the Privilegio itself, not an index. It keeps the last match and reads index -1 if the
   * name is missing.
   */
  def getIndicePrivByName(name:String, privilegios: Privilegios): Privilegio = {
    var encontrado = -1
    for(i<-0 until privilegios.privs.length){
      if(privilegios.privs(i).anot.anot.tipo == name){
        encontrado=i
      }
    }
    privilegios.privs(encontrado)
  }
  /**
   * Returns the last row where the privilege is the child, or -1 when it has no parent row. The
   * loops in overridedDefLteRuntime stop on -1.
   */
  def privilegioSubtipoEnLattice(privilege: Privilegio, lattice: Lattice): Int ={
    //se busca entre los lattices al privilegio
    var subtipoDe= -1
    for (j <- 0 until lattice.comparation.length) {
      //se busca el privilegio en la matriz de lattices
      if (privilege.anot.anot.tipo == lattice.comparation(j).op1.anot.anot.tipo) {
        subtipoDe=j
      }

    }
    subtipoDe
  }

  /**
   * Rebuilds a LatticeGraph from the (child, parent) rows on every call, finds the last node with
   * the given name, and returns the names of its supertypes. An unknown name returns an empty
   * array.
   */
  def getPadres(nombrePrivilegio: String, conds: Array[Array[String]]): Array[String] ={
    val lat= new LatticeGraph
    for(i <- 0 until conds.length){
      lat.addRelation(conds(i)(0),conds(i)(1))
    }
    var nodo = -1
    for(i <- 0 until lat.getNodes.length){
      if(lat.getNodes(i).name == nombrePrivilegio)
        nodo=i
    }
    if (nodo != -1) {
      val padres = new Array[String](lat.getSuperTypes(lat.getNodes(nodo)).length)
      for (i <- 0 until padres.length) {
        padres(i) = lat.getSuperTypes(lat.getNodes(nodo))(i).name
      }
      padres
    }
    else new Array[String](0)
  }
  /**
   * Counts the generics in the first generic group only, and returns 0 for a privilege without
   * generics.
   */
  def cuentaGenerics(privilegio: Privilegio):Int={
    var generics=0
    if(privilegio.gen.genericos.length!=0){
      generics=privilegio.gen.genericos(0).inGenerico.length
    }
    generics
  }

  /**
   * Returns true when every count equals gensHijo, which includes an empty array.
   */
  def genericosIguales(gensHijo: Int, genericos: Array[Int]):Boolean={
    var diferentes = 0
    for(i <- 0 until genericos.length) {
      if(genericos(i) != gensHijo) diferentes=diferentes+1
    }
    diferentes == 0
  }

  /**
   * Reports whether every parent from getPadres declares the same number of generics as the
   * privilege.
   */
  def genericsDeJerarquiaIguales(lattice: Lattice, privilege: Privilegio, privilegios: Privilegios):Boolean ={
    val matrizConds = condsToArreglo(lattice)
    val padresString = getPadres(privilege.anot.anot.tipo,matrizConds)
    val padresPriv = ordenaArregloPrivilegios(padresString,privilegios)

    val genericsEnPriv = new Array[Int](padresPriv.length)
    val hijo = cuentaGenerics(privilege)
    for(x <- 0 until padresPriv.length){
      genericsEnPriv(x) = cuentaGenerics(padresPriv(x))

    }
    val iguales = genericosIguales(hijo, genericsEnPriv)
    iguales
  }
  def getPadresPriv(lattice: Lattice, privilege: Privilegio, privilegios: Privilegios): Array[Privilegio] ={
    val matrizConds = condsToArreglo(lattice)
    val padresString = getPadres(privilege.anot.anot.tipo,matrizConds)
    val padresPriv = ordenaArregloPrivilegios(padresString,privilegios)
    padresPriv
  }

  /**
   * Copies the pointcut's privilege sequence into a new array.
   */
  def genericsDeDisciplina(disciplina: Pointcut): Array[Privilegio] = {
    val privilegios=new Array[Privilegio](disciplina.priv.length)
    for(i<-0 until privilegios.length)
      privilegios(i)=disciplina.priv(i)
    privilegios
  }

  /**
   * Turns location tokens into a regex. A trailing "*" matches one segment with no dot, any other
   * "*" matches anything, and "." becomes a literal dot. For example [a, ., b, ., *] gives
   * a\.b\.[^.]*. The location must have at least one token.
   */
  def locAExpresionRegular(location: Location):String = {
    val locArreglo = location.location.toArray
    var loc=""
    if(locArreglo(locArreglo.length-1)=="*")
      // This runs before the loop, so the loop's "*" case no longer sees the last token.
      locArreglo(locArreglo.length-1)="[^.]*"
    for(i<-0 until locArreglo.length) {
      if(locArreglo(i)==".") locArreglo(i)="\\."
      else if(locArreglo(i) == "*") locArreglo(i)=".*"
      loc=loc+locArreglo(i)
    }
    loc
  }

  /**
   * Reads only the first Within and joins the regex of each of its locations with "|", so two
   * locations give "r1|r2".
   */
  def locWithin(withins: List[Within]):String={
    var within=""
    val locations=new Array[String](withins(0).location.location.length)
    for(i<-0 until withins(0).location.location.length){
      locations(i)=locAExpresionRegular(withins(0).location.location(i))
    }
    within=agregaSeparacion(locations,"|")
   within
  }

  def isGenericCovariant(generico: InGenerico):Boolean ={
    val varianza=generico.varianza getOrElse ""
    varianza == "+"
  }

  /**
   * Counts the generics in the first group whose variance is given and is not "+". Generics with
   * no variance are not counted, and the privilege must have at least one generic group.
   */
  def areNoCovariantsInPrivilege(privilegio: Privilegio):Int={
    var result = 0
    for (i <- 0 until privilegio.gen.genericos(0).inGenerico.length) {
        privilegio.gen.genericos(0).inGenerico(i).varianza match {
          case Some(varianza) =>
            if(varianza != "+"){
              result = result + 1
            }
          case None =>
        }
    }
    result
  }

  /**
   * Writes debug output to standard output. Row i pairs child generic i with a parent generic j of
   * the same type name, and each match takes the next free row.
   */
  private def matrizCoincidenciasGens(genericsHijo: List[InGenerico], genericsPadre: List[InGenerico], indicesHijo: Array[Int]):Array[Array[Int]]={
    indicesHijo.foreach(x => println("indice " +x ))
    val tamanoMatriz=indicesHijo.length
    val matrizCoincidencias = Array.ofDim[Int](tamanoMatriz, 2)
    println(tamanoMatriz+"tamano")
    var coincidencia=0
    for(i <- 0 until indicesHijo.length){
      for(j <- 0 until genericsPadre.length){
       if(genericsHijo(i).tipo.tipo==genericsPadre(j).tipo.tipo){
          matrizCoincidencias(coincidencia)(0)=i
          matrizCoincidencias(coincidencia)(1)=j
          coincidencia=coincidencia+1
        }
      }
    }
    for(i<-0 until matrizCoincidencias.length) {
      println(matrizCoincidencias(i)(0) +" coincide con " + matrizCoincidencias(i)(1))
    }
    matrizCoincidencias
  }

  /**
   * Returns the parent index of every matching (child, parent) pair, in child-then-parent order:
   * child [T,U] and parent [U,T] give [1,0]. The array size comes from numeroDeCoincidencias,
   * which runs the same double loop, so inc stays in bounds.
   */
  def getIndicesCoincidenciasPadre(genericsHijo: List[InGenerico], genericsPadre: List[InGenerico]):Array[Int]={
    val indicesCoincidencias=new Array[Int](numeroDeCoincidencias(genericsHijo,genericsPadre))
    var inc=0
    for(i <- 0 until genericsHijo.length){
      for(j <- 0 until genericsPadre.length){
        if(genericsHijo(i).tipo.tipo==genericsPadre(j).tipo.tipo){
          indicesCoincidencias(inc)=j
          inc=inc+1
        }
      }
    }
    indicesCoincidencias.foreach(x => println("indices a evaluar" + x.toString))
    indicesCoincidencias
  }

  /**
   * A child type that matches several parent generics is counted once for each of them.
   */
  private def numeroDeCoincidencias(genericsHijo: List[InGenerico], genericsPadre: List[InGenerico]):Int={
    var iguales=0
    for(i <- 0 until genericsHijo.length){
      for(j <- 0 until genericsPadre.length){
        if(genericsHijo(i).tipo.tipo==genericsPadre(j).tipo.tipo){
          iguales=iguales + 1
        }
      }
    }
    iguales
  }

  /**
   * For a generic privilege, writes one case for the privilege itself. It then climbs the lattice
   * one parent at a time, writing one case per parent. It stops at a parent with no parent, or at
   * a parent without generics, whose case is always true. The privilege must appear as op1 in some
   * row, or index -1 is read.
   */
  def overridedDefLteRuntime(name:Name,lattice: Lattice, privilegio: Privilegio, privilegios: Privilegios,archivo:Int):String={
    var resultado=""
    val prefijo= prefijoPrivilegio(name,archivo)
    val nameCase=nombreCase(archivo)
    if(privilegio.gen.genericos.length!=0){
      var enLattice = privilegioSubtipoEnLattice(privilegio,lattice)
      var hijo = getTipoPrivByLatticeIndex(enLattice,0,lattice)
      var padreConGeneric=true
      var JerarquiaCompleta=false
      // indicesABuscar(x) holds, for generic x of the original privilege, its position in the
      // current ancestor, or -1 once the match is lost. It starts as the identity mapping.
      var indicesABuscar = new Array[Int](hijo.gen.genericos(0).inGenerico.length)
      for(x <- 0 until indicesABuscar.length){
        indicesABuscar(x)=x;
      }
      // cuenta los genericos del hijo que siguen teniendo coincidencia
      def vecesQueEntra():Int = {
        var veces = 0
        for (x <- 0 until indicesABuscar.length) {
          if (indicesABuscar(x) != -1) {
            veces += 1
          }
        }
        veces
      }
      // The definition from privilegios is used for variances; the lattice's own object is used
      // only to navigate.
      val indexHijoOriginal=getPrivilegioEnDefinicion(hijo.anot.anot.tipo,privilegios)
      val hijoOriginal=privilegios.privs(indexHijoOriginal)
      resultado += "case "+nameCase+": "+prefijo+hijo.anot.anot.tipo.capitalize + " =>\n"+tab5+ rtDelBase(hijoOriginal,archivo)+"\n"
      while((privilegioSubtipoEnLattice(hijo,lattice) != -1) && (!JerarquiaCompleta) && (padreConGeneric)){
        enLattice = privilegioSubtipoEnLattice(hijo,lattice) //se obtiene el numero de hijo en la matriz de lattices
        val padre = getTipoPrivByLatticeIndex(enLattice, 1, lattice) //obtiene el tipo del padre
        // In the same file (archivo 1) a parent without generics has no runtime class, only its case
        // class.
        val clasePadre = if (archivo == 1 && padre.gen.genericos.length == 0) padre.anot.anot.tipo else prefijo+padre.anot.anot.tipo.capitalize
        resultado += tab3+"case "+nameCase+": "+clasePadre + " =>\n"
        val padreEsHijoEn = privilegioSubtipoEnLattice(padre, lattice) //revisa si hay padres para el siguiente ciclo
        if(padre.gen.genericos.length>0){
          // For example, child [T,U] and parent [U] turn [0,1] into [-1,0], so only U is compared
          // at this level.
          indicesABuscar =buscaGenerics(indicesABuscar, hijo.gen.genericos(0).inGenerico, padre.gen.genericos(0).inGenerico)//devuelve los indices del padre que coinciden con los genericos del hijo
          var tamano=0
          var indiceContenedor=0
          for(y <- 0 until indicesABuscar.length){
            if(indicesABuscar(y)!= -1)
              tamano+=1
          }
          val getClassesAt = new Array[String](tamano)

          for(x <- 0 until indicesABuscar.length){
            if(indicesABuscar(x)!= -1){
              val indexPadreOriginal=getPrivilegioEnDefinicion(padre.anot.anot.tipo,privilegios)
              val padreOriginal=privilegios.privs(indexPadreOriginal)
              // x indexes the original privilege's generic and indicesABuscar(x) indexes the same
              // type in this ancestor, so each comparison relates the original privilege directly
              // to the ancestor.
              getClassesAt(indiceContenedor)= varianzaLte(hijoOriginal,padreOriginal,x,indicesABuscar(x),archivo,vecesQueEntra())
              indiceContenedor+=1
            }
          }
          if (!(indiceContenedor == 0)) {
            resultado += tab5 + agregaSeparacion(getClassesAt, " && ") + "\n"; //termina la el metodo lte runtime y el case
          }
          else resultado+="true\n"
         if(padreEsHijoEn == -1){
            JerarquiaCompleta=true;
          } else{
            // Continues from the parent's own row. Because indicesABuscar already points into the
            // parent, the next buscaGenerics maps it onward.
            hijo=getTipoPrivByLatticeIndex(padreEsHijoEn,0,lattice)
          }
        } else { resultado += tab5 + "true\n"; padreConGeneric=false }
      }
    }
    else{
      // Without generics, each direct parent gets a case that is always true. A parent name with
      // no definition leaves a null entry.
      val padres = getPadresPriv(lattice,privilegio,privilegios)
      for(x <- 0 until padres.length) {
        if(padres(x) == null ) println("hay un problema",padres)
        resultado += "case "+nameCase+": "+padres(x).anot.anot.tipo + " => true\n"
      }
    }
    resultado
  }

  private def prefijoPrivilegio(name:Name, archivo:Int):String =
    if(archivo==1) "runtime" //se usa en el mismo archivo
    else name.name

  private def nombreCase(archivo:Int):String =
    if(archivo==1) "rt" else "bt"

  /**
   * Changes the array in place and also returns it. A -1 entry stays -1, and a matched entry takes
   * the last parent index with the same type name.
   */
  private def buscaGenerics(indicesABuscar:Array[Int],genericsHijo: List[InGenerico], genericsPadre: List[InGenerico]):Array[Int] ={
    for(i <- 0 until (indicesABuscar.length)) {
      var encontrado = -1
      for(j <- 0 until genericsPadre.length){
        if(indicesABuscar(i)!= -1 && (genericsHijo(indicesABuscar(i)).tipo.tipo == genericsPadre(j).tipo.tipo)){
          encontrado=j
        }
      }
      indicesABuscar(i)=encontrado;
    }
    indicesABuscar
  }

  /**
   * Compares each generic with the same index on the other value. The diagonal of
   * matrizResultVarianzas is used, so "+" gives lteCovariant, "-" gives lteContravariant and no
   * sign gives lteInvariant. The privilege must have generics.
   */
  private def rtDelBase(hijo: Privilegio, archivo:Int):String = {
    val getClassesAt = new Array[String](hijo.gen.genericos(0).inGenerico.length)
    for(i <- 0 until getClassesAt.length){
      val varianza=hijo.gen.genericos(0).inGenerico(i).varianza match{
        case Some(v) => v
        case None => ""
      }
      if(archivo==1)//es el mismo documento, no hay clases top/bot
        getClassesAt(i)= "getClassesAt("+i+")(c).forall(lteOneTps(_, rt.getClassesAt("+i+")(c), "+ matrizResultVarianzas(signoANumero(varianza),signoANumero(varianza)) + ")) "
      else //es diferente documento si hay clases top/bot
      // From another file, a single generic is read as tps directly, and several generics are read
      // as tuple fields tps._1, tps._2 and so on.
      if(hijo.gen.genericos(0).inGenerico.length>1)
        getClassesAt(i)= "tps._"+(i+1)+".forall(lteOneTps(_, bt.tps._"+(i+1)+", "+ matrizResultVarianzas(signoANumero(varianza),signoANumero(varianza)) + ")) "
      else //es diferente documento si hay clases top/bot
        getClassesAt(i)= "tps.forall(lteOneTps(_, bt.tps, "+ matrizResultVarianzas(signoANumero(varianza),signoANumero(varianza)) + ")) "

    }
    agregaSeparacion(getClassesAt," && ")//concatena las expresiones con un "&&"
  }
  /**
   * The child's sign picks the row and the parent's sign picks the column, so a covariant child
   * with a contravariant parent yields lteCoContravariant.
   */
  private def varianzaLte(hijo:Privilegio, padre:Privilegio, genHijo:Int, genPadre:Int,archivo:Int,numGenerics:Int):String={
    // sufijo de la tupla cuando el privilegio tiene mas de un generico
    def obtainListFromGeneric(priv: Privilegio, index:Int): String={
      if(priv.gen.genericos(0).inGenerico.length> 1)
        "._"+(index+1)
      else ""

    }
   val signoHijo=hijo.gen.genericos(0).inGenerico(genHijo).varianza match{
      case Some(signo) => signo
      case None => ""
    }
    val signoPadre=padre.gen.genericos(0).inGenerico(genPadre).varianza match{
      case Some(signo) => signo
      case None => ""
    }

    if(archivo == 1) //cuando no viene de otro archivo
      "getClassesAt("+genHijo+")(c).forall(lteOneTps(_, rt.getClassesAt("+genPadre+")(c), "+matrizResultVarianzas(signoANumero(signoHijo),signoANumero(signoPadre)) + ")) "
    else "tps"+obtainListFromGeneric(hijo,genHijo)+".forall(lteOneTps(_, bt.tps"+obtainListFromGeneric(padre,genPadre)+", "+matrizResultVarianzas(signoANumero(signoHijo),signoANumero(signoPadre)) + ")) "

  }
  /**
   * Returns the index of the last definition with this name, or -1.
   */
  def getPrivilegioEnDefinicion(priv:String,privilegios: Privilegios):Int={
    var posicion=(-1)
    for(i<-0 until privilegios.privs.length){
      if(privilegios.privs(i).anot.anot.tipo==priv)
        posicion=i;
    }
    posicion
  }
  /**
   * Any sign other than "+" or "-", including "" for no variance, maps to 2, which is the
   * invariant row or column.
   */
  def signoANumero(signo:String):Int={
    if(signo=="+"){
      0
    }
    else if(signo=="-"){
      1
    }
    else 2
  }
  /**
   * An invariant child always gives lteInvariant. When the parent has no sign, the child's own
   * variance is kept. Indices outside 0–2 throw, but signoANumero never produces them.
   */
  def matrizResultVarianzas(varianzaHijo:Int, varianzaPadre:Int): String={
    val matrizVarianzas = Array(
    Array("lteCovariant"      ,"lteCoContravariant","lteCovariant")
    ,Array("lteCoContravariant","lteContravariant" ,"lteContravariant")
    ,Array("lteInvariant"      ,"lteInvariant"      ,"lteInvariant"))

    matrizVarianzas(varianzaHijo)(varianzaPadre)

  }
  /**
   * Wraps each string in triple quotes, the delimiter of a Scala multi-line string literal, so the
   * generated code can hold the text without escaping.
   */
  def encierraEnComillas(cadena:Array[String]):Array[String]={
    val conComillas=new Array[String](cadena.length)
    for(x <- 0 until cadena.length){
      conComillas(x)="\"\"\""+cadena(x)+"\"\"\""
    }
    conComillas
  }
}
