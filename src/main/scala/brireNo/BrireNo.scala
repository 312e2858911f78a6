package brireNo

import scala.collection.mutable.{HashMap => MutMap}
import scala.reflect.runtime.universe
import scala.tools.reflect.ToolBox
import scala.util.DynamicVariable

/**
 * Underlying library with the basic functionality for handling privileges.
 * Normal end users should use the annotations and (un)restrict constructs
 * for specifying and (un)setting privileges.
 * 
 */

object BrireNo {

  import annotation.effects._

  case class BlamePosition(originalTree: String, file: String, line: Int)

  //Exceptions' definitions
  case class EffectPrivilegeException(message: String = null, cause: Throwable = null)
  extends RuntimeException(message,cause)  
  
  case class EffectPrivilegeLocalBlameException(missingEffs: Set[Effect], p1: BlamePosition, message: String = null, cause: Throwable = null)
  extends RuntimeException(message,cause)  
  
  case class EffectPrivilegeOutermostBlameException(missingEffs: Set[Effect], p1: BlamePosition, blameLocal: BlamePosition, message: String = null, cause: Throwable = null, localEffs: Set[Effect] = Set())
  extends RuntimeException(message,cause)  
  

  protected val cm: reflect.runtime.universe.Mirror = universe.runtimeMirror(getClass.getClassLoader)
  protected val tb: ToolBox[universe.type] = cm.mkToolBox()

  protected val dyn = new DynamicVariable[Set[Effect]](Set())
  protected val simpleDyn = new DynamicVariable[Int](0)
  /**
   * The first restrict or restrictNoBlame on a thread grants its privileges unfiltered. Nested
   * calls only narrow them, because they are intersected with what is already granted.
   */
  protected var started = new DynamicVariable[Boolean](false) //This is only useful for doing the initial setting with the 1st restrict()
  protected var initialSet: Boolean = true

  protected val classNames = MutMap[String, String]()
  def getClassNameByString(s: String): String =
    // Results are cached because compiling and evaluating with the toolbox is costly on every
    // lookup. The maps and the toolbox are not thread-safe, so lookups hold this object's lock.
    synchronized(classNames.getOrElseUpdate(s,
      {
        // classOf[Int].getName yields the primitive name "int", which Class.forName cannot load.
        // The boxed Integer is used instead.
        val st = if (s == "Int") "Integer" else s
        tb.eval(tb.parse("classOf[" + st + "].getName")).asInstanceOf[String]
      }))

  protected val classes = MutMap[String, Class[_]]()

  def getClassByString(s: String): Class[_] =
    synchronized(classes.getOrElseUpdate(s, Class.forName(getClassNameByString(s))))

  /**
   * Checks if there are missingEffects, if it's the case, applies the
   * blame assignment procedure property.
   *
   * @param effs set of effects that should be allowed
   * @param originalTree code that will be blamed
   * in case that some of the effects in effs is not satisfied
   * @param file file of the blamed code
   * @param line line of the blamed code
   * @throws EffectPrivilegeLocalBlameException if missingEffects(effs).size > 0
   */
  def has(effs: Set[Effect])(implicit originalTree: String, file: String, line: Int): Unit = {
    val missings = missingEffects(effs)
    if (missings.size > 0)
      blame(missings, BlamePosition(originalTree, file, line))
  }
  
  def hasSimple(effs: Int)(implicit originalTree: String, file: String, line: Int): Unit = {
    // Every requested bit must be granted. For example, effs 0b101 with granted 0b100 gives 0b100,
    // so it blames.
    if((effs & simpleDyn.value) != effs)
      // Bit privileges carry no effect names, so the blame holds an empty set.
      blame(Set(), BlamePosition(originalTree, file, line))
  }

  def hasNoBlame(effs: Int): Unit = {
    if((effs & simpleDyn.value) != effs)
      throw new Exception("not enough privileges") //TODO change exception type? print something else?  
  }
  
  /**
   * Checks if effs <= dyn.value
   *
   * @param effs set of effects
   * @return true if effs <= dyn.value
   * 
   */
  def check(effs: Set[Effect]): Boolean = {
    // Returns true for an empty effs. Unlike missingEffects, this compares runtime classes, not
    // lte.
    effs.foldLeft(true) { (cond, eff) =>
      cond && dyn.value.exists({ v =>
        //found a more powerful value
        v.getClass().isAssignableFrom(eff.getClass())
      })
    }
  }
  
  /**
   * Calculates the effects that are in newval and also in dyn.value
   *
   * @param newval new set of effects to be checked (intersected) with
   * the ones in dyn.value
   * @return newval \intersect dyn.value
   * 
   */
  def calculteNewRestrict(newval: Set[Effect]): Set[Effect] = {
    val granted = dyn.value
    newval.filter{ eff => //from the requested effects, choose those that satisfy
      granted.exists{ v => //at least one of the already granted
        eff.lte(v, getClassByString) //and that are less or equal powerful
      }
    }
  }

  /**
   * Calculates the privileges that are in newval and also in simpleDyn.value
   *
   * @param newval new privilege bits to be checked (intersected) with
   * the ones in simpleDyn.value
   * @return newval & simpleDyn.value
   * 
   */
  def calculteNewRestrict(newval: Int): Int = {
    val granted = simpleDyn.value
    // Privileges can only shrink. For example, 0b110 & 0b011 gives 0b010.
    newval & granted
  }
  
  /**
   * Returns the set of effects that are in effs, but are not granted yet
   *
   * @param effs set of requested effects that should fire an exception if
   * all of them are not satisfied
   * @return effs \ dyn.value
   * 
   */
  def missingEffects(effs: Set[Effect]): Set[Effect] = {
    val granted = dyn.value
    effs.filter{ eff => //from the requested effects, choose those that
      !(  granted.exists{ v => //at least one of the already granted
          eff.lte(v, getClassByString) //is more or equal powerful
      })}
  }
  
  def restrictNoBlame[S](newval: Int)(thunk: => S): S = {
    // When nested, the requested bits are masked by the enclosing grant, so a nested call cannot
    // widen privileges.
    if (started.value) {
      val fixedval = calculteNewRestrict(newval)
      doRestrict(simpleDyn, (fixedval))(thunk)
    } else
      started.withValue(true) {
        doRestrict(simpleDyn, (newval))(thunk)
      }
  }

  def doRestrict[T, S](dd: DynamicVariable[T], priv: T)(thunk: => S): S = {
    dd.withValue(priv) {
      thunk
    }
  }
  
  def restrictSimple[S](newval: Int)(originalTree: String, file: String, line: Int)(thunk: => S): S = {
    val ret =
      try{
        if (started.value){
          val fixedval = calculteNewRestrict(newval)
          doRestrict(simpleDyn, (fixedval))(thunk)
        }else{
          started.withValue(true) {
            doRestrict(simpleDyn, (newval))(thunk)
          }
        }
      }catch{
        case t: EffectPrivilegeLocalBlameException =>
          throw new Exception("not enough privileges")
        case t: EffectPrivilegeOutermostBlameException =>
          throw new Exception("not enough privileges")
      }
    ret
  }
  
  /**
   * Sets the new dynamic scope for the new privileges. It applies the blame assignment
   * property by setting the position of this method as the last restriction position.
   * 
   */
  def restrict[S]( newval: Set[Effect] )(originalTree: String, file: String, line: Int)( thunk: => S ): S = {
    val ret =
      try{
        // When nested, requested effects not covered by an enclosing grant are silently dropped,
        // and blame later finds them missing.
        if (started.value){
          val fixedval = calculteNewRestrict(newval)
          doRestrict(dyn, (fixedval))(thunk)
        }else{
          started.withValue(true) {
            doRestrict(dyn, (newval))(thunk)
          }
        }
      }catch{
        case e1: EffectPrivilegeLocalBlameException =>
          // This restriction asked for every missing effect, so an outer scope filtered them. The
          // local blame passes up unchanged.
          if (BrireNo.containsAll(newval,e1.missingEffs))
            throw e1
          else{
            val newE= EffectPrivilegeOutermostBlameException(e1.missingEffs, e1.p1, new BlamePosition(originalTree, file, line), localEffs = newval)
            // The enclosing scope holds them all, or none exists, so this is the outermost
            // restriction to blame. The report is built here instead of rethrowing.
            if ( containsAll(dyn.value ,e1.missingEffs ) || dyn.value.size <= 0 )
              throwEffectPrivilegeException(newE, newval, originalTree, file, line)
            else
              throw newE
          }
          
        case e2: EffectPrivilegeOutermostBlameException =>
          // The enclosing scope still lacks them, or this restriction asked for them, so blame
          // belongs further out.
          if ((!containsAll(dyn.value ,e2.missingEffs ) && dyn.value.size > 0 ) || (containsAll(newval ,e2.missingEffs )) )
              throw e2
          else{
              throwEffectPrivilegeException(e2, newval, originalTree, file, line)
          }
      }
    ret
  }
  
  
  def cutLongString(s: String): String = {
    val newS = s.take(100)
    // "..." is appended only when text was actually cut at 100 characters.
    if (newS.length < s.length)
      newS+"..."
    else
      newS
  }

  
  protected def throwEffectPrivilegeException(e: EffectPrivilegeOutermostBlameException, newval: Set[Effect], originalTree: String, file: String, line: Int) = {
    val infoP1 = "\tat "+cutLongString(e.p1.originalTree)+" ("+e.p1.file+":"+e.p1.line+")"
    val infoLocal = "\tat "+cutLongString(e.blameLocal.originalTree)+" ("+e.blameLocal.file+":"+e.blameLocal.line+")"
    val infoOutermost= "\tat "+cutLongString(originalTree)+" ("+file+":"+line+")"
    
    val textOutermost =
      // When the local and outermost restriction are the same code, the second paragraph would
      // repeat it, so it is omitted.
      if(originalTree == e.blameLocal.originalTree){
        ""
      }else{
        "\n\tThe outermost restriction to \""+newval.mkString(",")+"\" did not set the required privileges"+
        "\n"+infoOutermost
      }
    
    val cause = EffectPrivilegeException("\n\tThe localized restriction to \""+e.localEffs.mkString(",")+"\" did not set all the required privileges"+
                                            "\n"+infoLocal+textOutermost)
    val exception = EffectPrivilegeException("Not enough privileges:"+e.missingEffs.mkString(",")+
                                            "\n"+infoP1,
                                            cause)
    
    // Keeps the trace of the original failure rather than this helper's frame.
    exception.setStackTrace(e.getStackTrace)
    throw exception
  }

   
  /**
   * Checks if set1 contains all the elements of set2
   *
   * @return set2 <= set1
   * 
   */
  def containsAll[T](set1: Set[T], set2:Set[T]): Boolean = {
    // An empty set2 is contained in any set1.
    set2.forall{eff => //for all the requested effects
      set1.contains(eff)
    }
  }
  
  /**
   * First way to blame. It throws an exception saying which are the privileges
   * that were not found.
   * 
   * @param missingEffs missing effects that originated the blame
   * @param msg extra message text
   * @param cause Throwable that could have caused this blame
   * @throws EffectPrivilegeException in every execution
   * 
   */
  def throwRuntimeException(missingEffs: Set[Effect], msg: String = null, cause: Throwable = null): Nothing =
    // Always throws.
    throw EffectPrivilegeException("Privileges not found:"+missingEffs+(if (msg == null) "" else " "+msg), cause)
  
  /**
   * Second way to blame. It throws an exception saying which are the privileges
   * that were not found at position p1
   * 
   * @param missingEffs missing effects that originated the blame
   * @param p1 position in the code to be blamed for the missing effects
   * @param msg extra message text
   * @param cause Throwable that could have caused this blame
   * @throws EffectPrivilegeLocalBlameException in every execution
   * 
   */
  def blame(missingEffs: Set[Effect], p1: BlamePosition, msg: String = null, cause: Throwable = null): Nothing =
    throw EffectPrivilegeLocalBlameException(missingEffs, p1, "Privileges not found:"+missingEffs+(if (msg == null) "" else " "+msg), cause)
  
  /**
   * f is re-evaluated on every call of the returned function, not once.
   */
  def lambdalize[T, N](f: () => (T => N)) = { x: T => f()(x) }

}
