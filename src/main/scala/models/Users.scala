/*
 * Maps the "usuario" table onto User rows with Slick and offers queries over it, each run in its
 * own session from the inherited database. Nullable columns become Option fields through the
 * default projection. Lookups by id check the Play cache first under the key "user.<id>". Only
 * authenticate fills that key, storing the user and its profile strings after a successful
 * credential match.
 */
package models

import java.sql.Timestamp

import com.roundeights.hasher.Implicits._
import play.api.Play.current
import play.api.cache.Cache
import scala.slick.driver.H2Driver.simple._

class Users(tag: Tag) extends Table[User](tag, "usuario") {

  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def username = column[String]("rut")
  def password = column[String]("clave")
  def name = column[String]("nombre")
  def lastName = column[String]("apellido_paterno", O.Nullable)
  def lastName2 = column[String]("apellido_materno", O.Nullable)
  def email = column[String]("email")
  def phone = column[String]("fono", O.Nullable)
  def secretQuestion = column[String]("pregunta_secreta", O.Nullable)
  def secretAnswer = column[String]("respuesta_secreta", O.Nullable)
  def createdAt = column[Timestamp]("created_at", O.Nullable)
  def updatedAt = column[Timestamp]("updated_at", O.Nullable)
  def rememberKey = column[String]("remember_key", O.Nullable)
  def token = column[String]("token", O.Nullable)
  def state = column[Int]("estado")
  def sacUnit = column[String]("sac_unit", O.Nullable)

  /**
   * Field order must match User's constructor for tupled and unapply; id.? lets an insert carry
   * None so the auto-increment column supplies the key.
   */
  def * = (id.?, username, password, name, lastName.?, lastName2.?, email, phone.?, secretQuestion.?,
    secretAnswer.?, createdAt.?, updatedAt.?, rememberKey.?, token.?, state, sacUnit.?) <> (User.tupled, User.unapply _)
}

object Users extends DatabaseClient {

  val all = database.withSession { implicit session =>
    TableQuery[Users]
  }

  def getAll: List[User] = database.withSession { implicit session =>
    all.list
  }

  def getById(id: Long): Option[User] = database.withSession { implicit session =>
    // A miss reads the row but does not cache it, so repeated lookups of a user id that never
    // authenticated each reach the database.
    Cache.getAs[User]("user." + id) match {
      case Some(user) => Some(user)
      case None => all.filter(_.id === id).list.headOption
    }
  }

  def byName(name: String): List[User] = database.withSession { implicit session =>
    all.filter(_.name === name).list
  }

  def insert(user: User): Long = database.withSession { implicit session =>
    // returning makes += yield the generated id instead of a row count.
    all.returning(all.map(_.id)) += user
  }

  def authenticate(username: String, password: String): Option[User] = database.withSession { implicit session =>
    // stored passwords are the sha256 hex digest of the md5 hex digest
    all.filter(u => u.username === username && u.password === password.md5.hex.sha256.hex).list.headOption match {
      case Some(user) =>
        // cache the user and its profile strings for later lookups
        Cache.set("user." + user.id.get, user)
        Cache.set("user." + user.id.get + ".profile", UserProfiles.getProfileStringsByUserId(user.id.get))
        Some(user)
      case _ => None
    }
  }
}
