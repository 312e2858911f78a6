package parser
import scala.util.parsing.combinator.syntactical.StandardTokenParsers
import tools.Tools

object Parser extends StandardTokenParsers
{
  import interpreter.Interpreter1;

  /** Runs loadFile on each spec file named on the command line. */
  def main(args: Array[String]) = args.foreach(loadFile)

  /**
   * Método que lee de un archivo y ejecuta el intérprete sobre el resultado.
   * @param file Ruta del archivo de texto.
   */
  def loadFile(file:String) {
    /*
     * Cadena con todo el documento.
     */
    val source = scala.io.Source.fromFile(file)
    val input = try source.getLines.reduceLeft(_+'\n'+_) finally source.close()
    /*
     * Objeto Scanner obtenido del input.
     */
    val tokens = new lexical.Scanner(input)
    /*
     * Resultado del parser.
     */
    val result = phrase(program)(tokens)

    // phrase fails unless every token is consumed. On any failure the message is printed and
    // nothing is interpreted. An empty file never gets here, because reduceLeft throws on zero
    // lines.
    result match {
      case Success(r,_) => new Interpreter1(r).run();
      case _ => println(result);
    }
  }

  /**
   * Producción principal, reduce todas las demás.
   * @return Lista de objetos [[parser.Statement]].
   */
  def program: Parser[List[Statement]] =
      stmt +

  /**
   * Producción que reduce a cualquier expresión válida.
   * @return Objetos [[parser.Program]]
   */
  def stmt: Parser[Statement] =
      // Sections must come in the order name, privileges, lattice, pointcuts, uncheck. Program
      // takes pointcuts before lattice, so d is passed before c.
      name ~ privileges ~ lattice ~ disciplines ~ unchecks.? ^^
        {case a~b~c~d~e => new Program(a, b, d, c, e)}

  /**
   * Producción para cualquier operador relacional.
   * @return [[parser.Operador]]
   */
  def operador : Parser[Operador] =
    ("=:="|">:"|"<:") ^^ {
      case a => new Operador(a);
    }

  /**
   * Un loc puede estar separado por comas
   */
  def uncheckOpt: Parser[UnLoc] =
    // A location swallows adjacent tokens, so commas are what split them: "a.b, c" gives two
    // locations, and "a c" gives one, [a, c].
    location <~ ",".? ^^
      {case a => UnLoc(a);}

  def uncheck: Parser[Uncheck] =
    uncheckOpt ^^
      {case a => Uncheck(a)}

    def unchecks: Parser[Unchecks] =
      "uncheck"~> ":" ~> rep(uncheck) ^^
        {case a=> Unchecks(a)}

  /**
   * Para reconocer el nombre del módulo de especificación.
   * @return [[parser.Name]]
   */
  def name: Parser[Name] =
      "name" ~> ":" ~> ident ^^ {case a => Name(a.capitalize);}

  /**
   * Producción para tipos.
   * @return [[parser.Type]]
   */
  def tipo: Parser[Type] =
      // Dots are optional and dropped, so "a.b" and "a b" yield the same part list.
      rep1(ident<~".".?) ^^ {
        case a => Type(convierteTipoAString(a))
      }
  
  /*
   * Para obtener el nombre completo de un tipo, con sus partes separadas por puntos
   */
  private def convierteTipoAString(tipo : List[String]) : String =
  {
    val tools = new Tools();
    val cadenas = new Array[String](tipo.length);
    for(i <- 0 to (tipo.length -1)) cadenas(i) = tipo(i);//Conversión necesaria para poder aplicar agregaSeparación
    val nombre = tools.agregaSeparacion(cadenas,".");
    
    nombre;
  }

  /**
   * Definición de genéricos como recompilación de instancias de la variable [[parser.Generico]]
   * @return [[parser.Genericos]]
   */
  def genericos: Parser[Genericos] =
      rep(generico) ^^ {case a => new Genericos(a)}

  def compGenerico: Parser[CompGenerico] =
      operador~tipo ^^ {case a~b => CompGenerico(a,b)}

  def inGenerico: Parser[InGenerico] =
      (("+"|"-")?)~tipo~comp.? <~",".? ^^ {case a~b~c => new InGenerico(a, b, c);}

  def generico: Parser[Generico] =
      "["~> rep(inGenerico) <~"]" ^^ {case a => new Generico(a);}

  def anotacion: Parser[Anotacion] = { "@"~>tipo ^^ {case a => Anotacion(a)} }

  def priv: Parser[Privilegio] =
      anotacion~genericos ^^ {case a~b => new Privilegio(a,b)}

  def privileges: Parser[Privilegios] =
      "privileges" ~ ":" ~> rep1(priv) ^^ {case a => new Privilegios(a)}

  def operation: Parser[Operation] =
      ("check"|"grant"|"revoke"|"trust"|"restrict"|"add"|"set"|"remove"|"ann"|"prod") ^^ {
        case a => new Operation(a);
      }

  def privs: Parser[Privilegios] =
      rep1(priv) ^^  {case a => new Privilegios(a)}

  def discipline: Parser[Pointcut] =
    // Within clauses before the operation belong to the Joinpoint, and those after the privileges
    // belong to the Pointcut.
    pointcut~operation~rep1(priv)~rep(within) ^^ {case a~b~c~d => new Pointcut(a,b,c,d);}

  def disciplines: Parser[Pointcuts] =
      "pointcuts" ~> ":" ~> rep1(discipline) ^^ {case a => new Pointcuts(a);}

  def ret: Parser[Ret] =
      (":" ~> tipo) ^^ {case a => Ret(a);}

  def returnType: Parser[ReturnType] =
      ret~genericos.? ~comp.? ^^ {case a~b~c => new ReturnType(a,b,c);}

  def comp: Parser[CompLocation] =
    ((operador~location) ^^ {case a~b => new CompLocation(a,b)} | (operador~location) ^^ {case a~b => new CompLocation(a,b)})

  def argumento: Parser[Argumento] =
      (tipo~comp.? <~",".?) ^^ {case a~b => new Argumento(a,b)}

  def argumentos: Parser[Argumentos] =
      ((rep(argumento)<~"...") ^^ {case a => new Argumentos(a,true);} |
       rep(argumento) ^^ {case a => new Argumentos(a,false);})

  def funcionDef: Parser[FunctionDef] =
    "def" ~> location~generico.? ~("("~>argumentos<~")").? ~returnType.? ^^ {case a~b~c~d => new FunctionDef(a,b,c,d,true);}

  def funcionCall: Parser[FunctionCall] =
    "call"~>location~generico.? ~("("~>argumentos<~")").? ~returnType.? ^^ {case a~b~c~d => new FunctionCall(a,b,c,d,true);}

  def point: Parser[Point] =
      ((funcionDef ^^ {case a => Point(a);}) |
       (funcionCall ^^ {case a => Point(a);}))

  def location: Parser[Location] =
      rep1(loc) ^^ {case l => new Location(l,true,true);}

  def loc: Parser[String] =
      "." | "*" | ident

  /**
   * Each parenthesis is optional on its own, and "||" between locations is optional too.
   */
  def locations: Parser[Locations] =
      ("("?)~>rep1(location<~"||".?)<~")".? ^^ {case a => new Locations(a);}

  def within: Parser[Within] =
      ("within" ~> locations) ^^ {case a => new Within(a);}

  def pointcut: Parser[Joinpoint] =
      (point~rep(within)) ^^ {case a~b => new Joinpoint(a,b);}

  def top: Parser[Top] =
      "top" ~> ":" ~> rep1(priv) ^^ {case a => new Top(a);}

  def bottom: Parser[Bottom] =
      "bottom"~>":"~>priv ^^ {case a => new Bottom(a);}

  def relacion: Parser[Compara] =
      priv~operador~priv ^^ {case a~b~c => new Compara(a,b,c)}

  /**
   * Top takes one or more privileges, bottom exactly one, then zero or more relations.
   */
  def lattice: Parser[Lattice] =
      "lattice"~>":"~>(top~bottom~rep(relacion))^^{case a~b~c=>new Lattice(a,b,c)}

  // Reserved words lex as keywords, never as ident, so none of them can be used as a type, name or
  // location part.
  lexical.reserved +=("grant", "check", "revoke","trust","restrict","privileges","def","call","within","if","top",
                      "bottom","pointcuts","lattice","uncheck","name","loc","add","set","remove","prod","ann");
  // Multi-character delimiters must be listed whole. The lexer tries longer ones first, so "..."
  // is not read as three dots.
  lexical.delimiters += (":",".",",","@","(",")","=>","[","]","<","&","||","?","=:=","<:",">:","+","-","*","...");
}
