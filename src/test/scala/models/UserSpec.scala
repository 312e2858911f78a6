/*
 * Runs Users.getAll inside a fake Play application and checks the result.
 */
package models

import play.api.test._
import org.junit.runner.RunWith
import org.specs2.runner.JUnitRunner
import org.specs2.mutable.Specification

@RunWith(classOf[JUnitRunner])
class UserSpec extends Specification {

  "User Model" should {
    "be able to get the list of users" in new WithApplication(FakeApplication()) {
      var users = Users.getAll
      // Passes only if the database starts with no users.
      users.length must beEqualTo(0)
    }
  }
}
