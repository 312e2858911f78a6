package models

import play.api.Play.current
import slick.driver.H2Driver.simple._
import scala.slick.lifted.ProvenShape.proveShapeOf

// cada usuário pode ter um ou vários perfis
case class UserProfile(id: Option[Long], userId: Long, profileId: Long)

class UserProfiles(tag: Tag) extends Table[UserProfile](tag, "usuario_perfil") {
  /**
   * Auto-incremented, which is why the case class holds it as an Option.
   */
  def id = column[Long]("id", O.PrimaryKey, O.AutoInc) // Essa é a Primary Key
  def userId = column[Long]("usuario_id")
  def profileId = column[Long]("perfil_id")

  // Foreign key
  def user = foreignKey("usuario_perfil_usuario_fk", userId, Users.all)(_.id)
  // Foreign key
  def company = foreignKey("usuario_perfil_perfil_fk", profileId, Profiles.all)(_.id)

  // Every table needs a * projection with the same type as the table's type parameter
  def * = (id.?, userId, profileId) <> (UserProfile.tupled, UserProfile.unapply _)
}

object UserProfiles extends DatabaseClient {
  val all = database.withSession { implicit db =>
    TableQuery[UserProfiles]
  }

  def getAll: List[UserProfile] = database.withSession { implicit db =>
    all.list
  }

  def getProfilesByUserId(id: Long): List[Profile] = database.withSession{ implicit db =>
    (for {
      c <- Profiles.all
      // The filter joins link rows to profiles, so a user without links yields an empty list.
      iu <- all if iu.userId === id && iu.profileId === c.id
    } yield c).list
  }

  def getProfileStringsByUserId(id: Long): List[String] = database.withSession { implicit db =>
    (for {
      c <- Profiles.all
      iu <- all if iu.userId === id && iu.profileId === c.id
    } yield c.profile).list
  }

  def hasProfile(id: Long, profiles: List[String]): Boolean = database.withSession { implicit db =>
    //Search the perfis from the user
    val userProfiles = for {
      p <- Profiles.all
      iu <- all if iu.userId === id && iu.profileId === p.id
    } yield p.profile

    // Loads all of the user's profile names, then checks them in memory with the list overload.
    hasProfile(userProfiles.list, profiles)
  }

  /**
   * True when at least one requested name is among the user's names; an empty requested list
   * always gives false.
   */
  def hasProfile(userProfiles: List[String], profiles: List[String]): Boolean = (profiles intersect userProfiles).length > 0

}
