/*
 * Maps Comment values to the COMMENTS table with Slick, and exposes its table query to the models
 * package.
 */
package models

import slick.driver.H2Driver.simple._

/**
  * Comment domain model.
  */
case class Comment(id: Option[Long], text: String, authorId: Long, date: java.sql.Timestamp)

/**
  * Database structure for comments
  */
class Comments(tag: Tag) extends Table[Comment](tag, "COMMENTS") {

  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)

  def text = column[String]("TEXT")

  def authorId = column[Long]("AUTHOR")
  /**
   * Each AUTHOR value must match an id in the Users table.
   */
  def author = foreignKey("COMMENTS_AUTHOR_FK", authorId, Users.all)(_.id)

  def date = column[java.sql.Timestamp]("DATE")

  /**
   * id.? reads the auto-incremented key as an Option, so a new Comment can carry None.
   */
  def * = (id.?, text, authorId, date) <> (Comment.tupled, Comment.unapply)

}

object Comments extends DatabaseClient {

  private[models] val all = database.withSession { db =>
    TableQuery[Comments]
  }
}
