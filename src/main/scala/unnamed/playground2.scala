/*
 * Scratch program printing a greeting, then walking a list in overlapping steps.
 */
package unnamed
import org.joda.time.{DateTime, DateTimeZone}

object playground2 {

  def main(args: Array[String]) = {
    println("Welcome to the Scala worksheet")

    val from = new DateTime("2013-12-01", DateTimeZone.UTC)
    val to = new DateTime("2013-12-31", DateTimeZone.UTC)

    val list = List(1,2,3,4,5,6)

    def foo(list:List[Int]):Unit = list match {
      // With three or more elements, prints the second and recurses from it, so 1 to 6 prints 2,
      // 3, 4, 5, then List(5, 6).
      case a :: b :: c :: xs =>
        println(b)
        foo(b :: c :: xs)
      case _ => println(list)
    }
    foo(list)
    
  }

}
