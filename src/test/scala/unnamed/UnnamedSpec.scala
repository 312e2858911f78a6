/*
 * Checks the capacity helper classes and the function objects that walk dates in the unnamed
 * package, and the printed output of playground2. Every date starts from midnight UTC on Monday 2
 * December 2013. Each example builds its own maps, so the counts it checks come only from its own
 * calls.
 */
package unnamed

import java.io.ByteArrayOutputStream
import org.joda.time.{DateTime, DateTimeZone, Period}
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner
import scala.collection.mutable

@RunWith(classOf[JUnitRunner])
class UnnamedSpec extends Specification {
  val day = new DateTime(2013, 12, 2, 0, 0, DateTimeZone.UTC)

  "The capacity helpers" should {
    "give the day's errors once a minute of SCEL is used a fourth time" in {
      val capacity = mutable.Map[DateTime, Int]()
      val errors = new DayErrors(capacity, List("earlier"))
      (1 to 3).foreach(_ => new DayErrors(capacity, Nil)(day) must throwA[MatchError])
      errors(day) must_== List("earlier", "No hay capacidad suficiente para dia 2 en SCEL")
      capacity(day.withHourOfDay(1).withMinuteOfHour(1)) must_== 4
    }

    "count the uses of minutes and word the message of a full one" in {
      val capacity = mutable.Map[DateTime, Int]()
      (0 until 3).foreach(new MinuteCapacity(capacity, day))
      (0 until 2).foreach(new DayMinuteCapacity(capacity, day))
      capacity.toMap must_== Map(day -> 2, day.plusMinutes(1) -> 2, day.plusMinutes(2) -> 1)
      val blocks = mutable.Map[CapacityBlock, Int]()
      val fill = new FillMinute(blocks, "SCEL", day, None)
      (0 until 2).foreach(fill)
      blocks.toMap must_== Map(CapacityBlock("SCEL", day) -> 1, CapacityBlock("SCEL", day.plusMinutes(1)) -> 1)
      (1 to 2).foreach(_ => fill(0))
      fill.error must beNone
      fill(0)
      fill.error must beSome("No hay capacidad suficiente para dia 2 en SCEL")
    }

    "walk the days of a frequency up to a date" in {
      // Steps one day at a time from day up to day plus 9, both ends included, and keeps the
      // Mondays and Wednesdays of 1010000: offsets 0, 2, 7 and 9.
      Iterator.iterate(day)(new AddStep(Period.days(1))).takeWhile(new NotAfter(day.plusDays(9))).filter(new FrequencyFilter("1010000"))
        .map(new IdentityDate()).toList must_== List(0, 2, 7, 9).map(day.plusDays(_))
    }
  }

  "playground2" should {
    "print the middle of each window of three" in {
      val out = new ByteArrayOutputStream
      Console.withOut(out)(playground2.main(Array()))
      out.toString.split("\n").toList must_== List("Welcome to the Scala worksheet", "2", "3", "4", "5", "List(5, 6)")
    }
  }
}
