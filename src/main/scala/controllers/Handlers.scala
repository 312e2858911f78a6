/*
 * Mixin giving controllers a NotFound page that names the requested path.
 */
package controllers

import play.api.mvc._
import play.api.mvc.Results._

import views.html.errors.pageNotFound

trait Handlers {

  def handleNotFound(implicit request: RequestHeader) = NotFound(pageNotFound("Not Found: " + request.path))

}
