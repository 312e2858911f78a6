/*
 * Runs an action only for a signed-in user with a matching profile, and passes the body the
 * username, user id, profile names and request in that order. A missing session username and a
 * failed profile check both answer with onUnauthorized.
 */
package controllers

import play.api.Play.current
import play.api.cache.Cache
import play.api.mvc._
import models.UserProfiles

/** Actions for signed-in users who have one of the given profiles; anyone else goes to sign in. */
trait Secured {

  def onUnauthorized(request: RequestHeader) =
    Results.Redirect(routes.Auth.login).withSession(request.session + ("access_uri" -> request.uri))

  def withPAuthId(profiles: List[String])(f: => String => Long => List[String] => Request[AnyContent] => Result): EssentialAction =
    withPAuthId(BodyParsers.parse.anyContent)(profiles)(f)

  def withPAuthId[A](parser: BodyParser[A])(profiles: List[String])(f: => String => Long => List[String] => Request[A] => Result): EssentialAction =
    Security.Authenticated(_.session.get(Security.username), onUnauthorized) { username =>
      Action(parser) { request =>
        val id = request.session.get("id").map(_.toLong).getOrElse(0L)
        // Profile names come from the cache key user.<id>.profile, for example user.7.profile, and
        // on a miss from UserProfiles; a missing id gives 0.
        val names = Cache.getAs[List[String]]("user." + id + ".profile").getOrElse(UserProfiles.getProfileStringsByUserId(id))
        if (UserProfiles.hasProfile(names, profiles)) f(username)(id)(names)(request)
        else onUnauthorized(request)
      }
    }
}
