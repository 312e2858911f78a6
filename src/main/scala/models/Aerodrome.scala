/*
 * Maps aerodrome table rows to the Aerodrome case class through Slick and reads them, all at once
 * or by ICAO code, each read opening its own session.
 */
package models

import scala.slick.driver.H2Driver.simple._

case class Aerodrome(
  id: Option[Long], 
  icaoCode: String,
  iataCode: Option[String], 
  latitude: Double, 
  longitude: Double,
  parkingCapacity: Option[Int])

class Aerodromes(tag: Tag) extends Table[Aerodrome](tag, "aerodromo") {
  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def icaoCode = column[String]("designador_oaci", O.NotNull)
  def iataCode = column[String]("designador_iata", O.Nullable)
  def latitude = column[Double]("latitud")
  def longitude = column[Double]("longitud")
  def parkingCapacity = column[Int]("parking_capacity", O.Nullable)
  /**
   * The .? lifts make a NULL id, IATA code or parking capacity read back as None.
   */
  def * = (id.?, icaoCode, iataCode.?, latitude, longitude, parkingCapacity.?) <> (Aerodrome.tupled, Aerodrome.unapply _)
}

object Aerodromes extends DatabaseClient {
  private[models] val all = database.withSession { implicit db =>
    TableQuery[Aerodromes]
  }

  def getAll: List[Aerodrome] = {
    database.withSession { implicit db =>
      all.list
    }
  }
  
  def getByIcaoCode(code: String): Option[Aerodrome] = {
    database.withSession { implicit db =>
      // If several rows share the code, only the first returned is kept, and no match gives None.
      all.filter(_.icaoCode === code).list.headOption
    }
  }
}
