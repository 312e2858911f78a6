/*
 * Checks the login flow against one fake application, started in the first step and stopped in the
 * last. The setup step inserts two users with the same password and gives only admin the aip_admin
 * profile. It keeps their ids in admin and visitor so later examples can compare sessions against
 * them. The examples run sequentially because they share this application and its data.
 */
package controllers

import com.roundeights.hasher.Implicits._
import models._
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner
import play.api.Play
import play.api.test._
import play.api.test.Helpers._
import scala.slick.driver.H2Driver.simple._

@RunWith(classOf[JUnitRunner])
class AuthSpec extends Specification {
  sequential

  val app = FakeApplication()
  /**
   * These are filled by the setup step and stay 0 until it runs. They are read only inside
   * examples, which come after the step.
   */
  var admin, visitor = 0L
  step {
    Play.start(app)
    // The stored hash is the sha256 hex of the md5 hex of secret. Logging in with the plain text
    // secret is expected to match it.
    def user(name: String) = Users.insert(User(None, name, "secret".md5.hex.sha256.hex, name.capitalize, None, None,
      name + "@example.com", None, None, None, None, None, None, None, 1, None))
    admin = user("admin"); visitor = user("visitor")
    db.database.withSession { implicit s =>
      // returning gives back the generated profile id, so the link row can point at it.
      val profile = Profiles.all.returning(Profiles.all.map(_.id)) += Profile(None, "aip_admin")
      UserProfiles.all += UserProfile(None, admin, profile)
    }
  }

  /**
   * Every login carries access_uri=/aip/create in its session. After a good login, the redirect is
   * expected to go to that page.
   */
  def login(data: (String, String)*) = route(FakeRequest(POST, "/login").withSession("access_uri" -> "/aip/create")
    .withFormUrlEncodedBody(data: _*)).get

  "Signing in" should {
    "lead a signed-out user from an admin page to the login page" in {
      val result = route(FakeRequest(GET, "/aip/create")).get
      redirectLocation(result) must beSome("/login")
      session(result).get("access_uri") must beSome("/aip/create")
      contentAsString(route(FakeRequest(GET, "/login")).get) must contain("""<form action="/login" method="POST">""")
    }

    "refuse a wrong password and an empty form with the form's error" in {
      val wrong = login("username" -> "admin", "password" -> "wrong")
      status(wrong) must_== BAD_REQUEST
      contentAsString(wrong) must contain("Nombre de usuario o contrase&ntilde;a inv&aacute;lida")
      status(login()) must_== BAD_REQUEST
    }

    "go on to the page asked for with the right password" in {
      val result = login("username" -> "admin", "password" -> "secret")
      redirectLocation(result) must beSome("/aip/create")
      // The session holds exactly these three keys, so access_uri is gone after the redirect.
      session(result).data must_== Map("username" -> "admin", "name" -> "Admin", "id" -> admin.toString)
      status(route(FakeRequest(GET, "/aip/create").withSession(session(result).data.toSeq: _*)).get) must_== OK
    }

    "keep a user without an admin profile out" in {
      val result = login("username" -> "visitor", "password" -> "secret")
      val page = route(FakeRequest(GET, "/aip/create").withSession(session(result).data.toSeq: _*)).get
      redirectLocation(page) must beSome("/login")
    }

    "sign out" in {
      val result = route(FakeRequest(GET, "/logout").withSession("username" -> "admin", "id" -> admin.toString)).get
      redirectLocation(result) must beSome("/login")
      session(result).isEmpty must beTrue
      // The logout message comes back as flash, so it is replayed into the flash of the next
      // request to see it on the login page.
      contentAsString(route(FakeRequest(GET, "/login").withFlash(flash(result).data.toSeq: _*)).get) must contain("You are now logged out.")
    }
  }

  step(Play.stop())
}
