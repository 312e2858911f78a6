/*
 * Holds one row of the users: account, names, contact, recovery question, timestamps, keys, state
 * and unit.
 */
package models

import java.sql.Timestamp

case class User(id: Option[Long], username: String, password: String, name: String,
    lastName: Option[String], lastName2: Option[String], email: String, phone: Option[String],
    secretQuestion: Option[String], secretAnswer: Option[String], createdAt: Option[Timestamp],
    updatedAt: Option[Timestamp], rememberKey: Option[String], token: Option[String], state: Int,
    sacUnit: Option[String]) {

  /** A user known by one name, which is also its username. */
  def this(id: Option[Long], name: String, password: String) =
    // Fills name from the username, sets state to 1 and every other optional field to None.
    this(id, name, password, name, None, None, "", None, None, None, None, None, None, None, 1, None)
}
