/*
 * Validates itinerary flights through stackable traits layered over an abstract base whose
 * validate reports nothing. Each trait puts its own errors before those of super.validate, so the
 * mixing order sets the order of messages. The numbering trait flags flight numbers shared with
 * another company and numbers whose parity disagrees with the direction of travel by latitude. The
 * capacity trait walks each operating day to month end and counts per-minute occupancy at
 * departure and destination in a mutable map shared by all validate calls on the instance.
 */
package models

import scala.collection._
import util.DateUtil
import org.joda.time.{Period, DateTime}

object ItineraryValidator {

  abstract class ItineraryValidator {
    val aerodromes: mutable.Map[String, Aerodrome]
    val flightList: immutable.List[ItineraryFlight]
    def validate(flight: ItineraryFlight): List[String] = Nil
  }

  trait ItineraryNumberingValidator extends ItineraryValidator {
    override def validate(flight: ItineraryFlight): List[String] = {
    	var errors = List[String]()
			// Check not duplicated
			errors ++= (for (f <- flightList if f.number == flight.number && f.company != flight.company)
				yield(f.callsign + " y " + flight.callsign + " coinciden en n&uacute;mero de vuelo."))
			// Check matches odd/even rule
			for (departure <- aerodromes.get(flight.departure);
					destination <- aerodromes.get(flight.destination)) {
				// Travelling to a higher latitude requires an even number, so flight 101 doing
				// this is reported; equal latitudes fall to the odd-number branch.
				if (departure.latitude < destination.latitude && flight.number % 2 == 1) {
					errors :+= (flight.callsign + " " + flight.departure + "-" + flight.destination + " deber&iacute;a tener numeraci&oacute;n par.")
				}
				else if (departure.latitude >= destination.latitude && flight.number % 2 == 0) {
					errors :+= (flight.callsign + " " + flight.departure + "-" + flight.destination + " deber&iacute;a tener numeraci&oacute;n impar.")
				}
			}
			errors ++ super.validate(flight)
    }
  }
  
  case class CapacityBlock(aerodrome: String, date: DateTime)
  
  trait ItineraryCapacityValidator extends ItineraryValidator {
    /**
     * Keyed by aerodrome and minute; counts from earlier flights stay, so later flights see the
     * occupancy of earlier ones.
     */
    var capacity = mutable.Map[CapacityBlock, Int]()
    
    def fillMinutes(aerodromeString: String, from: DateTime, to: DateTime) : List[String] = {
      aerodromes get aerodromeString match {
        case Some(aerodrome) => {
        	for (d <- DateUtil.dateRange(from, to, new Period().withMinutes(1))) {
    				val cb = CapacityBlock(aerodromeString, d)
    				val n = capacity.getOrElse(cb, 0)
    				capacity += (cb -> (n+1))
    				// Counts persist across calls. The first full minute returns at once, leaving
    				// later minutes unfilled. Capacity defaults to 3; a minute may hold that many.
    				if (n + 1 > aerodrome.parkingCapacity.getOrElse(3))
    					return List("No hay capacidad suficiente para dia " +
    							from.getDayOfMonth + " en " + aerodromeString)
    			}
    			List()
        }
        case None => List("No existe aerodromo '" + aerodromeString + "' en base de datos")
      }
			
    } 
		
		override def validate(flight: ItineraryFlight): List[String] = {
			// The previous list element counts only if it has the same callsign; for the first
			// flight, lift(-1) gives None.
			val prevFlight = flightList.lift(flightList.indexOf(flight)-1) filter (_.callsign == flight.callsign)
			validateRec(flight, DateUtil.timestamp2DateTime(flight.from), prevFlight, List()) ++ super.validate(flight)
    }

		// Walks day by day until the end of the month, collecting capacity errors for operating days
		@scala.annotation.tailrec
		private def validateRec(flight: ItineraryFlight, date: DateTime, prevFlight: Option[ItineraryFlight], errors: List[String]): List[String] = {
			if (date.compareTo(flight.lastDayOfMonth) > 0) {
				errors
			} else if (flight.freq.charAt(date.getDayOfWeek - 1) == '1') {
				val etd = date.withHourOfDay(flight.etd.substring(0, 2).toInt)
						.withMinuteOfHour(flight.etd.substring(2, 4).toInt)
				val errorDeparture : List[String] = prevFlight match {
					case Some(f) => {
						val from = date.withHourOfDay(f.etd.substring(0, 2).toInt)
							.withMinuteOfHour(f.etd.substring(2, 4).toInt)
						// If the previous departure time is later than this one, for example 2300
						// before 0100, the ground time began the day before.
						val fromFixed = if (from.compareTo(etd) > 0) {
							from.minusDays(1)
						} else {
							from
						}
						fillMinutes(flight.departure, fromFixed, etd)							
					}						
					// Without a previous leg, the aircraft is assumed to occupy a slot for the 60
					// minutes before departure.
					case _ => fillMinutes(flight.departure, etd.minusMinutes(60), etd)
				}
				var eta = date.withHourOfDay(flight.eta.substring(0, 2).toInt)
						.withMinuteOfHour(flight.eta.substring(2, 4).toInt)
				// An arrival time earlier than departure means landing on the next day.
				if (etd.compareTo(eta) > 0) eta = eta.plusDays(1)
				val errorDestination = fillMinutes(flight.destination, eta, eta.plusMinutes(45))
				validateRec(flight, date.plusDays(1), prevFlight, errors ++ errorDeparture ++ errorDestination)
			} else {
				validateRec(flight, date.plusDays(1), prevFlight, errors)
			}
		}
  }

}
