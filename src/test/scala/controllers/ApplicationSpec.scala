/*
 * Runs the application end to end: one example starts a real server on port 19001 and checks the
 * pages for an unknown path, an id that cannot be parsed and a failing page. The other example
 * starts a fake application twice and reads the table names back through JDBC metadata. sequential
 * keeps the two examples from running at once, because both start the application and reach the
 * same database through db.
 */
package controllers

import java.net.{HttpURLConnection, URL}
import models.{db, Users}
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner
import play.api.test._
import play.api.test.Helpers._
import scala.slick.driver.H2Driver.simple._
import scala.slick.jdbc.meta.MTable

@RunWith(classOf[JUnitRunner])
class ApplicationSpec extends Specification {
  sequential

  /** The status and page of a GET to the test server. */
  def get(path: String): (Int, String) = {
    val c = new URL("http://localhost:19001" + path).openConnection.asInstanceOf[HttpURLConnection]
    // HttpURLConnection throws from getInputStream for status 400 and above, so error pages are
    // read from the error stream. getResponseCode also sends the request.
    val in = if (c.getResponseCode < 400) c.getInputStream else c.getErrorStream
    (c.getResponseCode, scala.io.Source.fromInputStream(in, "UTF-8").mkString)
  }

  /**
   * Opens a session on the application's database and keeps only the bare table names, so the
   * comparison ignores schema and catalog.
   */
  def tables = db.database.withSession { implicit s => MTable.getTables.list.map(_.name.name).toSet }

  "The application" should {
    "show Global's pages: not found with its path, bad request, and the blame of the effect page" in new WithServer(port = 19001) {
      val (notFound, missing) = get("/no/such/path")
      notFound must_== 404
      missing must contain("Not Found: /no/such/path")
      val (bad, badPage) = get("/aip/id/abc")
      bad must_== 400
      badPage must contain("Bad Request: Cannot parse parameter id as Long")
      val (status, page) = get("/alex")
      status must_== 500
      page must contain("Internal Server Error") and (page must contain("Privileges not found:Set(access())"))
      // After the 500 page, exactly one user named alex must exist.
      Users.byName("alex").map(_.username) must_== List("alex")
    }

    "create its tables at start, and start again after a stop" in {
      val all = Set("usuario", "perfil", "usuario_perfil", "aip_node", "aerodromo", "compania_aerea", "itinerary",
        "itinerary_flight", "itinerary_user_company", "COMMENTS")
      // Each running call starts and stops its own application. The second run checks that a
      // restart over the existing tables gives the same set.
      running(FakeApplication())(tables) must_== all
      running(FakeApplication())(tables) must_== all
    }
  }
}
