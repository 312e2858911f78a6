package models

import scala.slick.driver.H2Driver.simple._
import scala.slick.jdbc.meta.MTable
import models.aip.AipNodes

/** The schema of the application's database. */
object db extends DatabaseClient {

  /** Creates the tables that the models map and the database lacks. */
  def createDB() = database.withSession { implicit session =>
    val tables = List(Users.all, Profiles.all, UserProfiles.all, TableQuery[AipNodes], Aerodromes.all,
      Companies.all, Itineraries.all, ItineraryFlights.all, ItineraryUserCompanies.all, Comments.all)
    val missing = tables.filter(t => MTable.getTables(t.baseTableRow.tableName).list.isEmpty)
    if (missing.nonEmpty) missing.map(_.ddl).reduce(_ ++ _).create
  }
}
