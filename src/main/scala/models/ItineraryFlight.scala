package models

import java.sql.Timestamp

import org.joda.time.{Period, DateTime}
import scala.slick.lifted.ProvenShape
import scala.slick.driver.H2Driver.simple._
import util.DateUtil

/**
 * Represents a single flight inside an Itinerary. To minimize redundancy, I
 * combined all possible days of the week in which the flight is scheduled
 * in a single row. The `freq` field is used to indicate this. If this field
 * is 1111111 then it means that the flight happens every day (from Monday
 * to Sunday).
 *
 * I also added some redundant fields to assist in creation of reports.
 */
case class ItineraryFlight(
  id:Option[Long]
, itineraryId:Long // Itinerary
, callsign:String
, from:Timestamp
, var to:Timestamp
, freq:String // Frequency
, etd:String // Estimated time of departure
, eta:String // Estimated time of arrival
, aircraft:String // Aircraft type
, departure:String
, destination:String
, state:Int = 1 // Default to 1 (Pending)
) {

  /**
   * Return the frequency field as a nicer string space separated instead of
   * the 1111111 representation used for database storage.
   */
  lazy val frequency:String = freq
    .zipWithIndex // Give us an index to use as day of the week
    .withFilter(_._1 == '1') // Only use the ones that have a 1
    .map(_._2 + 1) // For some reason the Domain restrics 1 = Monday, 7 = Sunday
    .mkString(" ") // Separate by space

  /**
   * Return the last day of the month that this itinerary applies to, so that
   * report generation can determine if dates have to be cut.
   */
  lazy val lastDayOfMonth:DateTime = DateUtil.timestamp2DateTime(from).dayOfMonth().withMaximumValue()

  /**
   * From the callsign extract the aircraft company ICAO code.
   */
  lazy val company:String = callsign.substring(0, 3)

  /**
   * From the callsign extract the flight number.
   */
  lazy val number:Int = callsign.substring(3).toInt

  /**
   * Return a nicer string representation of the itinerary flight state.
   */
  lazy val stateString:String = state match {
    // Only states 0 to 4 are matched; any other value throws a MatchError the first time this is
    // read.
    case 0 => "Borrador"
    case 1 => "Pendiente"
    case 2 => "Rechazada"
    case 3 => "Aprobada"
    case 4 => "Aprobada con observaciones"
  }

  /**
   * Return a nice class recognized by bootstrap depending on the state.
   */
  lazy val stateClass:String = state match {
    // Draft (0) and Pending (1) share the same neutral style. Other states throw a MatchError as
    // above.
    case 0 => "default"
    case 1 => "default"
    case 2 => "danger"
    case 3 => "success"
    case 4 => "warning"
  }

  /**
   * Return the company's ICAO code.
   */
  lazy val companyAbr:String = callsign.substring(0, 3)

  /**
   * This handy method will return a range of days in which this itinerary is
   * valid. For example, if the itinerary starts on 1Sept and ends 30Sept and
   * only operates on Monday and Wednesday, this should return:
   * 
   * (1Sept, 1Sept), (3Sept, 3Sept), (8Sept, 8Sept), (10Sept, 10Sept), (15Sept,
   * 15Sept), (17Sept, 17Sept), (22Sept, 22Sept), (24Sept, 24Sept), (29Sept,
   * 29Sept)
   * 
   * It works by creating days from 'from' until 'to', then filtering any day
   * of the week (Monday, Tuesday...) that isn't in the freq field, and then
   * that day is added 2 time fields from the etd and eta fields.
   */
  lazy val dates:List[(DateTime, DateTime)] = {
    // Needs freq of at least seven characters, one per weekday from Monday. Each day from `from`
    // to `to` is tested against the character at its weekday index.
    DateUtil.dateRange(DateUtil.timestamp2DateTime(from), DateUtil.timestamp2DateTime(to), new Period().withDays(1))
      .withFilter { date =>
        // getDayOfWeek is 1 = Monday ... 7 = Sunday, freq is indexed from 0
        freq(date.getDayOfWeek() - 1) == '1'
      }.map { date =>
        // etd and eta must start with four digits as HHMM, the form parseHour produces. An empty
        // value, which parseHour returns when it cannot parse, makes substring throw here.
        val detd = date.withHourOfDay(etd.substring(0, 2).toInt)
                       .withMinuteOfHour(etd.substring(2, 4).toInt)
        var deta = date.withHourOfDay(eta.substring(0, 2).toInt)
                       .withMinuteOfHour(eta.substring(2, 4).toInt)
        // Change date of arrival if arrival hour is lower than depart hour
        if (detd.compareTo(deta) > 0) {
          // Overnight flight: etd 2330 and eta 0115 on the same date would arrive before
          // departing, so arrival moves to the next day. Equal times are not shifted.
          deta = deta.plusDays(1)
        }
        (detd, deta)
      }.toList
  }

}

class ItineraryFlights(tag: Tag)
extends Table[ItineraryFlight](tag, "itinerary_flight") {

  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def itineraryId = column[Long]("itinerary_id")

  def itinerary = foreignKey("Itinerary_flight_itinerary_fk", itineraryId, Itineraries.all)(_.id)

  def callsign = column[String]("callsign")
  def from = column[Timestamp]("from")
  def to = column[Timestamp]("to")
  def freq = column[String]("freq") // Frequency
  def etd = column[String]("etd") // Estimated time of departure
  def eta = column[String]("eta") // Estimated time of arrival
  def aircraft = column[String]("aircraft") // Aircraft type
  def departure = column[String]("departure")
  def destination = column[String]("destination")
  def state = column[Int]("state")

  /**
   * The tuple order must match the ItineraryFlight field order for tupled and unapply to map
   * columns correctly.
   */
  def * : ProvenShape[(ItineraryFlight)] =
    (
      id.?, itineraryId, callsign, from, to, freq, etd, eta, aircraft, departure
    , destination, state
    ) <> (ItineraryFlight.tupled, ItineraryFlight.unapply)

}

object ItineraryFlights extends DatabaseClient {

  private[models] val all = database.withSession { implicit session =>
    TableQuery[ItineraryFlights]
  }

  def getAll:List[ItineraryFlight] = database.withSession { implicit s =>
    all.list
  }

  val aerodromesCache = scala.collection.mutable.Map[String, Aerodrome]()

  /**
   * Keys are lowercase because parseDate lowercases before lookup. Both abbreviated and full
   * Spanish names map to the same two-digit month.
   */
  val months = Map( "ene" -> "01", "feb" -> "02", "mar" -> "03", "abr" -> "04"
                  , "may" -> "05", "jun" -> "06", "jul" -> "07", "ago" -> "08"
                  , "sep" -> "09", "oct" -> "10", "nov" -> "11", "dic" -> "12"
                  , "enero" -> "01", "febrero" -> "02", "marzo" -> "03"
                  , "abril" -> "04", "mayo" -> "05", "junio" -> "06"
                  , "julio" -> "07", "agosto" -> "08", "septiembre" -> "09"
                  , "octubre" -> "10", "noviembre" -> "11", "diciembre" -> "12"
                  )

  /**
   * Parse a date using a regex and other tricks to match documents like
   * timetables. Months can be numbers like 01 and 12 or a name
   * like Sep or Septiembre.
   */
  def parseDate(date:String):Option[DateTime] = {
    // Date using numbers and separating symbols
    val dateNumbers = "(?i)(\\d{1,2})[-\\/ ](\\d{1,2})[-\\/ ](\\d{2,4})".r
    val dateString = "(?i)(\\d{1,2})[-\\/ ](\\w+)[-\\/ ](\\d{2,4})".r
    // The all-numeric pattern is tried first, so a named month is only looked up when no numeric
    // date is found.
    return (dateNumbers.findFirstIn(date) match {
      case Some(dateNumbers(day, month, year)) => {
        // A two-digit year is assumed to be in the 2000s, so "14" becomes "2014".
        val yy = if (year.size < 4) "20" + year else year
        Some(new DateTime(s"$yy-$month-$day"))
      }
      case _ => dateString.findFirstIn(date) match {
        case Some(dateString(day, month, year)) => {
          val yy = if (year.size < 4) "20" + year else year
          // Months are looked up lowercased in the Spanish table. An unknown name, such as the
          // English "Sept", gives None.
          months.get(month.toLowerCase()) match {
            case Some(mm) => Some(new DateTime(s"$yy-$mm-$day"))
            case None => None
          }
        }
        case _ => None
      }
    })
  }

  // Pattern used for numeric hours
  val timePattern = "^(\\d{1,2}):?(\\d{2})".r

  /**
   * Convert an hour specified in xx:xx format to a xxxx format. If parsing
   * fails, the an empty string "" is returned.
   */
  def parseHour(hour:String):String = timePattern.findFirstIn(hour) match {
    // Hours are zero-padded and the colon is optional: "7:05" and "0705" both give "0705".
    // Matching is anchored at the start of the string.
    case Some(timePattern(hour, minute)) => ("%02d".format(hour.toInt) +
                                             "%02d".format(minute.toInt))
    case None => ""
  }

  /**
   * Just get OACI code or return the same string.
   */
  def getOaciCode(xcode:String)(implicit session:Session):String = {
    // Codes shorter than four characters are treated as IATA and swapped for the matching ICAO
    // code. If none matches, the input is returned in its original case.
    var code = xcode.toUpperCase
    if (code.size<4) {
      val q = for {
        a <- Aerodromes.all if a.iataCode === code
      } yield a.icaoCode
      code = q.firstOption.getOrElse(xcode)
    }

    // Only codes that resolve to an aerodrome are cached, so unknown codes query the database on
    // every call.
    if (!aerodromesCache.contains(code)) {
      Aerodromes.getByIcaoCode(code).foreach(a => aerodromesCache += (code -> a))
    }

    code
  }

  /**
   * Create an ItineraryFlight from a row in a csv file. Often these csv
   * will have a flight in multiple rows corresponding to different times
   * and days of the week. For example, a flight may depart at 0700 on Mon
   * Wed and Fri, but at 0330 on Tue and Thu. In this case, there would be
   * two rows:
   * 
   * "1234567","1 3 5","BLA1234", ... ,"0700", ...
   * "1234567","2 4",  "BLA1234", ... ,"0330", ...
   *
   * The from and to parameters come from the Itinerary that this flight
   * belongs too. The freq, etd and eta are inferred from columns 1, 5 and
   * 8, and are expected to have a format 1234567 and 0330 respective.
   */
  def fromCsv(from:DateTime, to:DateTime, itineraryId:Long, columns:Array[String]):ItineraryFlight = database.withSession { implicit s =>
    // Day i is set when its digit appears anywhere in the column, so "1 3 5" gives "1010100".
    val freq = (1 to 7).map { i =>
      if(columns(1).contains(i.toString)) "1" else "0"
    }.mkString("")
    // "BLA-1234" becomes "BLA1234". company then reads "BLA", and number reads 1234.
    val callsign = columns(2).replaceAll("[- ]", "") // Remove separators
    val aircraft = columns(3)
    val departure = getOaciCode(columns(4))
    val etd = parseHour(columns(5))
    val destination = getOaciCode(columns(7))
    val eta = parseHour(columns(8))

    // id is None so the database assigns it on insert, and state keeps its default of 1 (Pending).
    ItineraryFlight( None, itineraryId , callsign
                   , DateUtil.dateTime2Timestamp(from), DateUtil.dateTime2Timestamp(to), freq
                   , etd, eta, aircraft
                   , departure, destination
                   )
  }

  /**
   * Create an ItineraryFlight from an ItineraryFlight. This is used for
   * csv files that follow the flight columns with dates in subsequent
   * columns. For example:
   * 
   * "1234567",  ,"BLA4321", ... ,"0500", ...,
   * "  4  6",  ,          , ... ,     ,1100,...,1700
   * "12345  ",  ,"BLA1234", ... ,"0700",1130,...,    ,1730
   *
   */
  def fromCsv(other:ItineraryFlight, columns:Array[String]):ItineraryFlight = database.withSession { implicit s =>
    // Continuation rows only carry the route and times. Callsign, frequency, aircraft and dates
    // are copied from the earlier row.
    val departure = getOaciCode(columns(4))
    val etd = parseHour(columns(5))
    val destination = getOaciCode(columns(7))
    val eta = parseHour(columns(8))

    ItineraryFlight( None, other.itineraryId , other.callsign
                   , other.from, other.to, other.freq
                   , etd, eta, other.aircraft
                   , departure, destination
                   )
  }

}
