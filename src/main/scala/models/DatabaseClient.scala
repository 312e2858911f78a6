package models

import play.api.Play.current
import play.api.db.DB
import scala.slick.driver.H2Driver.simple._

/**
 * Gives a model object the database of the running application, as models.aip.AipNodes gets it, but
 * anew on each call, so that an application started after another one is served its own.
 */
trait DatabaseClient {
  def database = Database.forDataSource(DB.getDataSource())
}
