/*
 * Maps rows of the "compania_aerea" table to Company values through Slick, with a companion object
 * that opens a new session on each call to list all rows or find one by id.
 */
package models

import slick.driver.H2Driver.simple._

case class Company(id: Option[Long], company: String, code: String)

class Companies(tag: Tag) extends Table[Company](tag, "compania_aerea") {

  def id = column[Long]("id",O.PrimaryKey, O.AutoInc)
  def company = column[String]("compania_aerea",O.NotNull)
  def code = column[String]("abreviacion",O.NotNull)

  /**
   * id.? lets a Company carry None before the auto-incremented key exists.
   */
  def * = (id.?, company, code) <> (Company.tupled,Company.unapply)

}

object Companies extends DatabaseClient {
  val all: TableQuery[Companies] = database.withSession { implicit  db => TableQuery[Companies]}

  def getAll: List[Company] = database.withSession { implicit  db => all.list }
  /**
   * Filtering on the primary key leaves at most one row, so headOption gives None when no row has
   * that id.
   */
  def byId(id: Long): Option[Company] = database.withSession { implicit db => all.filter(_.id === id).list.headOption }
}
