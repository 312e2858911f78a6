/*
 * Serves the login page, checks submitted credentials through Users.authenticate inside the form's
 * constraint, and on success redirects to the saved access_uri with a session holding username,
 * name and id; logout drops that session.
 */
package controllers

import play.api.mvc._
import play.api.data._
import play.api.data.Forms._
import models.Users
import play.api.Play.current

object Auth extends Controller {

	val loginForm = Form(
		tuple(
			"username" -> text,
			"password" -> text
			) verifying("Nombre de usuario o contrase&ntilde;a inv&aacute;lida", user => user match {
				case (username, password) => Users.authenticate(username, password).isDefined
			})
		)

	def check(username: String, password: String) = {
		if (
			(username == "admin") &&
			(password == "1234"))
			true
		else
			false
	}

	def login = Action { implicit request =>
		Ok(views.html.login(loginForm))
	}

	def authenticate = Action { implicit request =>
		loginForm.bindFromRequest.fold(
			formWithErrors => BadRequest(views.html.login(formWithErrors)),
			user => {
				// The form constraint already required a match, so get finds a user here;
				// Users.authenticate runs twice per login.
				val u = Users.authenticate(user._1, user._2).get
				// Falls back to the root when no access_uri was stored.
				val uri = request.session.get("access_uri").getOrElse("/")
				Redirect(uri).withSession(Security.username -> user._1, "name" -> u.name, "id" -> u.id.get.toString)
			}
		)
	}

	def logout = Action {
		// withNewSession discards every session key, including access_uri.
		Redirect(routes.Auth.login).withNewSession.flashing(
			"success" -> "You are now logged out."
		)
	}
}
