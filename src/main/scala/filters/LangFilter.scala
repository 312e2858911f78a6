/*
 * Sets each response's language after the action runs: the session's lang value when an available
 * language has that code, otherwise Spanish.
 */
package filters

import play.api.Play.current
import play.api.i18n.Lang
import play.api.mvc._
import scala.concurrent.Future
import scala.concurrent.ExecutionContext.Implicits.global

object LangFilter extends Filter {
  def apply(f: (RequestHeader) => Future[Result])(rh: RequestHeader): Future[Result] = {
    f(rh).map { result =>
      // Languages we explicitly support.
      Lang.availables.find(_.language == rh.session.get("lang").getOrElse(None)) match {
        case Some(_) => result.withLang(Lang(rh.session.get("lang").get))
        // Also covers sessions with no lang key.
        case _ => result.withLang(Lang("es"))
      }
    }
  }
}
