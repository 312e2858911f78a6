/*
 * Routes Play's global lifecycle to unnamed.Global and answers framework-level failures with error
 * pages, each built from the pageNotFound template with a cause prefix. LangFilter wraps every
 * request.
 */
import play.api._
import play.api.mvc._
import play.api.mvc.Results._

import scala.concurrent.Future

import views.html.errors.pageNotFound

object Global extends WithFilters(filters.LangFilter) {

  // the start and stop of unnamed.Global: the database and the logging
  override def onStart(app: Application) = unnamed.Global.onStart(app)
  override def onStop(app: Application) = unnamed.Global.onStop(app)

  /**
   * Failures, including server errors, reuse the pageNotFound template; only the status and
   * message prefix differ.
   */
  override def onError(request: RequestHeader, ex: Throwable) = {
    Future.successful(InternalServerError(pageNotFound("Internal Server Error: " + ex.getMessage)))
  }

  override def onHandlerNotFound(request: RequestHeader) = {
    Future.successful(NotFound(pageNotFound("Not Found: " + request.path)))
  }

  override def onBadRequest(request: RequestHeader, error: String) = {
    Future.successful(BadRequest(pageNotFound("Bad Request: " + error)))
  }

}
