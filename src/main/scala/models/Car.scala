package models

import play.api.db.slick.Config.driver.simple._

case class Car(id: Option[Long], model: String, year: Int)

/**
 * Maps Car onto table "usuario", with model stored in column "rut" and year in "clave".
 */
class Cars(tag: Tag) extends Table[Car](tag, "usuario"){
  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def model = column[String]("rut")
  def year = column[Int]("clave")
  /**
   * id.? lets a Car with id None be inserted so the database assigns the key.
   */
  def * = (id.?, model, year) <> (Car.tupled, Car.unapply _)
}

object Cars extends DatabaseClient {
  val all = database withSession { implicit db =>
    TableQuery[Cars]
  }

  def insert(u: Car) = database withSession { implicit db =>
    // returning(...) makes the insert yield the generated id instead of a row count.
    all.returning(all.map(_.id)).+=(u)
  }
}
