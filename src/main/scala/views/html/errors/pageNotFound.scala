/*
 * Renders an error page whose heading is the escaped message.
 */
package views.html.errors

import play.twirl.api.Html
import play.twirl.api.HtmlFormat.escape

object pageNotFound {
  def apply(message: String): Html = views.html.main(Html("Error"))(Html(s"<h1>${escape(message)}</h1>"))
}
