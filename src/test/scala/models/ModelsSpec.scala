/*
 * Checks the model layer against a fake application started in the first step and stopped in the
 * last. It covers date and hour parsing and CSV reading in ItineraryFlights, day expansion and
 * labels of an ItineraryFlight, and the numbering and capacity rules of ItineraryValidator. It
 * also covers counting itineraries and checking profiles per user. Helpers build UTC dates, two
 * aerodromes and flights over September 2014. The examples share the database and the
 * ItineraryFlights aerodrome cache, so they run sequentially and their order matters.
 */
package models

import java.sql.Timestamp
import models.ItineraryValidator._
import org.joda.time.{DateTime, DateTimeZone}
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner
import play.api.Play
import play.api.test._
import scala.collection.mutable
import scala.slick.driver.H2Driver.simple._

@RunWith(classOf[JUnitRunner])
class ModelsSpec extends Specification {
  sequential

  val app = FakeApplication()
  step(Play.start(app))

  /**
   * Every date is built in UTC, so the expected values do not depend on the machine's time zone.
   */
  def utc(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0) = new DateTime(y, m, d, h, min, DateTimeZone.UTC)
  def ts(d: DateTime) = new Timestamp(d.getMillis)
  /**
   * Cuts a parsed date down to year, month and day, so the checks ignore any time part.
   */
  def ymd(d: Option[DateTime]) = d.map(d => (d.getYear, d.getMonthOfYear, d.getDayOfMonth))
  /**
   * By default a flight runs every day (seven 1 flags) from 07:00 to 09:00, between 1 and 30
   * September 2014, in itinerary 1.
   */
  def flight(callsign: String, from: String, to: String, freq: String = "1111111", etd: String = "0700", eta: String = "0900") =
    ItineraryFlight(None, 1L, callsign, ts(utc(2014, 9, 1)), ts(utc(2014, 9, 30)), freq, etd, eta, "A320", from, to)
  val scel = Aerodrome(Some(1), "SCEL", Some("SCL"), -33.39, -70.79, Some(2))
  val scfa = Aerodrome(Some(2), "SCFA", Some("ANF"), -23.44, -70.44, None)

  "ItineraryFlights" should {
    "parse numeric dates and Spanish month names" in {
      ymd(ItineraryFlights.parseDate("vuelos del 01/09/2014")) must beSome((2014, 9, 1))
      ymd(ItineraryFlights.parseDate("15-12-14")) must beSome((2014, 12, 15))
      ymd(ItineraryFlights.parseDate("05 Sep 2014")) must beSome((2014, 9, 5))
      ymd(ItineraryFlights.parseDate("05 septiembre 2014")) must beSome((2014, 9, 5))
      // Sept is neither the three-letter form nor the full month name, so it gives None.
      ItineraryFlights.parseDate("05 Sept 2014") must beNone
      ItineraryFlights.parseDate("sin fecha") must beNone
    }

    "turn hours into HHMM, or nothing" in {
      (ItineraryFlights.parseHour("7:05"), ItineraryFlights.parseHour("2330"), ItineraryFlights.parseHour("x7:05")) must_== (("0705", "2330", ""))
    }

    "turn an IATA code into the ICAO code of its aerodrome, and read a csv row" in {
      // Only SCEL, with IATA code SCL, is stored. A lowercase scl must still find it, and an
      // unknown code comes back unchanged.
      db.database.withSession { implicit s => Aerodromes.all += scel.copy(id = None) }
      val codes = db.database.withSession { implicit s =>
        List("scl", "SCEL", "XYZ").map(ItineraryFlights.getOaciCode)
      }
      codes must_== List("SCEL", "SCEL", "XYZ")
      // The cache ends up holding the one aerodrome found. XYZ adds no key.
      ItineraryFlights.aerodromesCache.keySet must_== Set("SCEL")
      val row = Array("1234567", "1 3 5", "LAN-0450", "A320", "SCL", "7:05", "", "ANF", "8:50")
      // Worked row: days 1 3 5 become the flags 1010100. LAN-0450 loses its dash. SCL turns into
      // SCEL through the cache, and 7:05 becomes 0705. ANF stays as given because it is not
      // stored.
      val f = ItineraryFlights.fromCsv(utc(2014, 9, 1), utc(2014, 9, 30), 7L, row)
      (f.freq, f.callsign, f.departure, f.etd, f.destination, f.eta, f.itineraryId) must_== (("1010100", "LAN0450", "SCEL", "0705", "ANF", "0850", 7L))
      // The follow-on row has no callsign of its own and takes f's. Its endpoints come from the
      // row, with SCL again turned into SCEL.
      val next = ItineraryFlights.fromCsv(f, Array("", "", "", "", "ANF", "10:00", "", "SCL", "12:00"))
      (next.callsign, next.departure, next.destination, next.etd) must_== (("LAN0450", "ANF", "SCEL", "1000"))
    }
  }

  "ItineraryFlight" should {
    "give the dates of the days it flies, arriving the next day after midnight" in {
      // 1 September 2014 is a Monday, so flags 1010000 mean Monday and Wednesday, shown as 1 3.
      // Departing at 23:30 and arriving at 01:15 puts each arrival on the next day. The end date
      // of the 8th is still flown.
      val f = flight("LAN0450", "SCEL", "SCFA", freq = "1010000", etd = "2330", eta = "0115").copy(to = ts(utc(2014, 9, 8)))
      f.frequency must_== "1 3"
      f.dates must_== List(utc(2014, 9, 1, 23, 30) -> utc(2014, 9, 2, 1, 15), utc(2014, 9, 3, 23, 30) -> utc(2014, 9, 4, 1, 15),
        utc(2014, 9, 8, 23, 30) -> utc(2014, 9, 9, 1, 15))
      (f.copy(state = 0).stateString, f.copy(state = 4).stateString, f.company, f.number, f.copy(callsign = "LAN45").number) must_==
        (("Borrador", "Aprobada con observaciones", "LAN", 450, 45))
    }
  }

  "ItineraryValidator" should {
    def validator(flights: ItineraryFlight*) = new ItineraryValidator with ItineraryNumberingValidator with ItineraryCapacityValidator {
      val aerodromes = mutable.Map("SCEL" -> scel, "SCFA" -> scfa)
      val flightList = flights.toList
    }

    "ask for even numbers northward, odd southward, and one number for one company" in {
      // SCFA lies north of SCEL, so SCEL-SCFA is northward and expects an even number. Odd 4511
      // northward and even 4520 southward each get a message.
      val north = flight("LAN4511", "SCEL", "SCFA")
      val south = flight("LAN4520", "SCFA", "SCEL")
      val other = flight("SKU4511", "SCFA", "SCEL")
      val v = validator(north, south, other)
      v.validate(north).filter(_.contains("numeraci")) must_== List("LAN4511 SCEL-SCFA deber&iacute;a tener numeraci&oacute;n par.")
      v.validate(south).filter(_.contains("numeraci")) must_== List("LAN4520 SCFA-SCEL deber&iacute;a tener numeraci&oacute;n impar.")
      // SKU4511 uses the same number as LAN4511 under another company, and that is reported
      // against SKU4511.
      v.validate(other).filter(_.contains("coinciden")) must_== List("LAN4511 y SKU4511 coinciden en n&uacute;mero de vuelo.")
    }

    "count the minutes an aerodrome is used against its capacity" in {
      val v = validator()
      v.fillMinutes("SCEL", utc(2014, 9, 1, 7), utc(2014, 9, 1, 8)) must beEmpty
      v.fillMinutes("SCEL", utc(2014, 9, 1, 7, 59), utc(2014, 9, 1, 9)) must beEmpty
      // The calls build up on the same validator. The first two windows pass, and the third, 08:00
      // to 08:30, runs into the earlier ones and is reported for day 1 at SCEL.
      v.fillMinutes("SCEL", utc(2014, 9, 1, 8), utc(2014, 9, 1, 8, 30)) must_== List("No hay capacidad suficiente para dia 1 en SCEL")
      v.fillMinutes("SCEL", utc(2014, 9, 1, 9, 1), utc(2014, 9, 1, 10)) must beEmpty
      // An aerodrome that is not in the map gets its own message instead of a capacity one.
      v.fillMinutes("SCXX", utc(2014, 9, 1, 7), utc(2014, 9, 1, 8)) must_== List("No existe aerodromo 'SCXX' en base de datos")
      // This flight runs only on Mondays. twice and later share the Monday departures from SCFA
      // and the arrivals at SCEL, and only later's arrival time differs.
      val twice = flight("LAN0451", "SCFA", "SCEL", freq = "1000000")
      val later = twice.copy(eta = "0930")
      val both = validator(twice, later)
      both.validate(twice) must beEmpty
      both.validate(later) must beEmpty
      // A second validate of later on the same instance counts its windows again, which overflows
      // SCEL on every Monday of September 2014: 1, 8, 15, 22 and 29.
      both.validate(later) must_== List("No hay capacidad suficiente para dia 1 en SCEL", "No hay capacidad suficiente para dia 8 en SCEL",
        "No hay capacidad suficiente para dia 15 en SCEL", "No hay capacidad suficiente para dia 22 en SCEL", "No hay capacidad suficiente para dia 29 en SCEL")
    }
  }

  "Itineraries and profiles" should {
    "count the itineraries of a user's companies, and tell its profiles" in {
      // Two users are inserted. Only user is linked to LAN and given aip_premium, and other gets
      // nothing.
      val user = Users.insert(new User(None, "pilot", ""))
      val other = Users.insert(new User(None, "other", ""))
      db.database.withSession { implicit s =>
        val lan = Companies.all.returning(Companies.all.map(_.id)) += Company(None, "LAN", "LAN")
        val sku = Companies.all.returning(Companies.all.map(_.id)) += Company(None, "Sky", "SKU")
        ItineraryUserCompanies.all += ItineraryUserCompany(None, user, lan)
        // There are three itineraries: two for LAN and one for Sky. byUserId must return only the
        // two of user's company, and each stored itinerary must show the same state label.
        Itineraries.all ++= Seq(lan, lan, sku).map(c => Itinerary(None, c, 2014, 9, ts(utc(2014, 9, 1)), None, None))
        val premium = Profiles.all.returning(Profiles.all.map(_.id)) += Profile(None, "aip_premium")
        UserProfiles.all += UserProfile(None, user, premium)
        (Itineraries.byUserId(user).list.map(_._2.code), Itineraries.getAll.map(_.stateString).distinct)
      } must_== ((List("LAN", "LAN"), List("Pendiente")))
      (Itineraries.countByUserId(user), Itineraries.countByUserId(other)) must_== (2 -> 0)
      // A match on any one of the listed profiles is enough. user lacks administrador but has
      // aip_premium.
      UserProfiles.hasProfile(user, List("administrador", "aip_premium")) must beTrue
      UserProfiles.hasProfile(other, List("aip_premium")) must beFalse
      // The overload that takes two lists answers false when the second list is empty.
      UserProfiles.hasProfile(List("aip_premium"), Nil) must beFalse
    }
  }

  step(Play.stop())
}
