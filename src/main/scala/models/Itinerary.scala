/*
 * Maps rows of the "itinerary" table to the Itinerary case class with Slick's H2 driver and
 * provides queries over them. Each row points to a company through a foreign key. The user-scoped
 * queries join itineraries to ItineraryUserCompanies on company id and to Companies, keeping rows
 * for the given user. Every method opens its own session, but byId and byUserId return queries
 * that have not been run yet.
 */
package models

import scala.slick.driver.H2Driver.simple._
import scala.slick.lifted.{ProvenShape, ForeignKeyQuery}

case class Itinerary(id: Option[Long], companyId: Long, year: Int, month: Int, date: java.sql.Timestamp, comments: Option[String], file: Option[String], state: Int = 1) {
    /**
     * State 0 maps to "Borrador" and 1 (the default) to "Pendiente". Any other value, such as 2 or
     * -1, maps to "Reemplazada".
     */
    val stateString = state match {
        case 0 => "Borrador"
        case 1 => "Pendiente"
        case _ => "Reemplazada"
    }
}

class Itineraries(tag: Tag) extends Table[Itinerary](tag, "itinerary") {
    def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
    def companyId = column[Long]("company_id")
    def company: ForeignKeyQuery[Companies, Company] =
        foreignKey("itinerary_company_fk", companyId, Companies.all)(_.id)
    def year = column[Int]("year")
    def month = column[Int]("month")
    def date = column[java.sql.Timestamp]("date")
    def comments = column[String]("comments", O.Nullable)
    def file = column[String]("file", O.Nullable)
    def state = column[Int]("state")

    /**
     * The .? mappings turn a NULL comment or file, or an id not yet generated, into None.
     */
    def * : ProvenShape[Itinerary] = (id.?, companyId, year, month, date, comments.?, file.?, state) <>(Itinerary.tupled, Itinerary.unapply)
}

object Itineraries extends DatabaseClient {
    val all = database withSession {
        implicit db =>
            TableQuery[Itineraries]
    }

    def getAll = database withSession {
        implicit db =>
            all.list
    }

    def byId(id: Long) = database withSession {
        implicit db =>
            all.filter(_.id === id)
    }

    def countByUserId(userId: Long) = database withSession {
        implicit db =>
            val query = for {
                it <- all
                itu <- ItineraryUserCompanies.all
                c <- Companies.all if it.companyId === itu.companyId && itu.userId === userId && c.id === it.companyId
            } yield it
            // Rows are fetched and counted in memory. A user linked twice to one company counts
            // each itinerary of that company twice.
            query.list.length
    }

    def byUserId(userId: Long) = database withSession {
        implicit db =>
            for {
                it <- all
                itu <- ItineraryUserCompanies.all
                c <- Companies.all if it.companyId === itu.companyId && itu.userId === userId && c.id === it.companyId
            } yield (it, c)
    }
}
