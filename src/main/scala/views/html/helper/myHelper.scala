package views.html.helper

import play.twirl.api.Html

object myHelper {
  /** The field constructor of the forms: label, input, then the errors of the field. */
  implicit val myField: FieldConstructor = FieldConstructor { e =>
    Html(s"""<div class="form-group${if (e.hasErrors) " has-error" else ""}">
<label for="${e.id}">${e.label(e.lang)}</label>
${e.input}
<span class="help-block">${e.errors(e.lang).mkString(", ")}</span>
</div>""")
  }
}
