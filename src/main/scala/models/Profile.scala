/*
 * Maps the perfil table to Profile rows with Slick and loads all of them as a list.
 */
package models

import slick.driver.H2Driver.simple._

case class Profile(id: Option[Long], profile: String)

class Profiles(tag: Tag) extends Table[Profile](tag, "perfil"){

  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def profile = column[String]("perfil")

  /**
   * id.? lets an unsaved row carry None for the auto-increment key.
   */
  def * = (id.?, profile) <> (Profile.tupled, Profile.unapply)
}

object Profiles extends DatabaseClient {

  val all = database.withSession {
    implicit db => TableQuery[Profiles]
  }

  def getAll: List[Profile] = database.withSession {
    implicit db => all.list
  }

}
