/*
 * Maps a table linking users to companies through Slick and runs queries over it. Rows become case
 * class values through the star projection. The companion object holds one shared TableQuery and
 * opens a session for each call, either to list every link or to find the companies linked to one
 * user.
 */
package models

import scala.slick.driver.H2Driver.simple._

/* Cada relacion deberia tener un id de usuario y un id de empresa
 */

case class ItineraryUserCompany(
  id: Option[Long],
  userId: Long,
  companyId: Long
)
class ItineraryUserCompanies(tag: Tag) extends Table[ItineraryUserCompany](tag, "itinerary_user_company") {
  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def userId = column[Long]("user_id")
  def companyId = column[Long]("company_id")

  def user = foreignKey("Itinerary_user_company_user_fk", userId, Users.all)(_.id)
  def company = foreignKey("Itinerary_user_company_company_fk", companyId, Companies.all)(_.id)
  /**
   * Because id is read as optional, a row built with None lets the database assign the
   * auto-increment key.
   */
  def * = (id.?, userId, companyId) <> (ItineraryUserCompany.tupled, ItineraryUserCompany.unapply)
}

object ItineraryUserCompanies extends DatabaseClient {
  val all = database.withSession { db =>
    TableQuery[ItineraryUserCompanies]
  }

  def getAll: List[ItineraryUserCompany] = database.withSession{ implicit db =>
    all.list
  }

  def getCompaniesByUserId(id: Long): List[Company] = database.withSession{implicit db =>
    val q = for {
      c <- Companies.all
      // This joins each company to the link rows for the user, so a company linked twice to that
      // user comes back twice.
      p <- all if p.userId === id && p.companyId === c.id
    } yield c

    q.list
  }
}
