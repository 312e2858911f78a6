/*
 * Wraps Play's inputText and checkbox helpers with the same field arguments.
 */
package views.html

import play.api.data.Field
import play.api.i18n.Lang
import views.html.helper.{checkbox, inputText, FieldConstructor}

/** Play's inputText and checkbox with the form-control style. */
object myHelper {
  /**
   * Prepends 'class -> form-control to the caller's arguments.
   */
  def myInputText(field: Field, args: (Symbol, Any)*)(implicit handler: FieldConstructor, lang: Lang) =
    inputText(field, ('class -> "form-control") +: args: _*)

  /**
   * Passes the arguments to checkbox unchanged.
   */
  def myCheckbox(field: Field, args: (Symbol, Any)*)(implicit handler: FieldConstructor, lang: Lang) =
    checkbox(field, args: _*)
}
