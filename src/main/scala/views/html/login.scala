/*
 * Renders the sign-in page: the success flash message, then the form's global error, above a form
 * that refills the escaped username but never the password.
 */
package views.html

import play.api.data.Form
import play.api.mvc.Flash
import play.twirl.api.Html
import play.twirl.api.HtmlFormat.escape

/** The sign-in form, posting to Auth.authenticate, with the form's error and the flash message. */
object login {
  def apply(form: Form[(String, String)])(implicit flash: Flash): Html = {
    // Only the form's global error is shown; field errors are not rendered here.
    val error = form.globalError.map(e => s"""<p class="error">${e.message}</p>""").getOrElse("")
    val success = flash.get("success").map(m => s"""<p class="success">${escape(m)}</p>""").getOrElse("")
    main(Html("Login"))(Html(s"""$success$error
<form action="${controllers.routes.Auth.authenticate()}" method="POST">
  <input type="text" name="username" value="${escape(form("username").value.getOrElse(""))}" placeholder="Usuario">
  <input type="password" name="password" placeholder="Clave">
  <button type="submit">Entrar</button>
</form>"""))
  }
}
