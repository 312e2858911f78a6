/*
 * Each request inserts one fixed user, then looks up users by the given name and renders them in
 * the index view.
 */
package controllers

import play.api.mvc._

import scala.annotation.effects.noAccess

import models._

object EffectController extends Controller {

  @noAccess
  def index(name: String) = Action { request =>
    val user = new User(None, "alex", "example")

    Users.insert(user)

    val users = Users.byName(name)

    Ok(views.html.index(users))
  }
}
