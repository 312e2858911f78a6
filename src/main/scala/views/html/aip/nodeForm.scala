/*
 * Builds the HTML page with the form for creating or editing an AipNode. The form has a hidden id,
 * name and slug inputs, a parent select filled from the given pairs, a file upload, a content
 * textarea and visibility and premium checkboxes. The form is posted to save or update depending
 * on the id, and the whole block is placed in the main layout with an empty sidebar.
 */
package views.html.aip

import play.api.data.Form
import play.api.mvc.{Flash, Session}
import play.api.templates.Html

import models.aip.AipNode

object nodeForm extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template4[Form[AipNode],Seq[(String, String)],Flash,Session,play.twirl.api.HtmlFormat.Appendable] {

    import play.api.i18n.Messages

    import views.html.helper._

    import views.html.helper.myHelper.myField

    import views.html.myHelper._

    import views.html.main

/**
 * Flash and Session are only passed along implicitly, so they must be in scope for the helpers and
 * the main layout.
 */
def apply(nodeForm: Form[AipNode], nodes: Seq[(String, String)])(implicit flash: Flash, session: Session):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {

def sidebar = {_display_(Seq[Any](format.raw("\n        \n    ")))};

/**
 * The parent select shows the (value, label) pairs from nodes and has an empty default, so a node
 * can be saved with no parent.
 */
def content = {_display_(Seq[Any](format.raw("\n\t\n\t<div class=\"panel panel-default\">\n\t  <div class=\"panel-heading\">\n\t    <h3 class=\"panel-title\">Crear nodo</h3>\n\t  </div>\n\t  <div class=\"panel-body\">\n\t  "),_display_(Seq[Any](formWrapper {_display_(Seq[Any](format.raw("\n\t  \t\t  \t\n\t  \t<input type=\"hidden\" id=\"id\" name=\"id\" value=\""),_display_(Seq[Any](nodeForm("id").value)),format.raw("\" />\n\t\t"),_display_(Seq[Any](myInputText(nodeForm("node"), '_label -> "Nombre"))),format.raw("\n\t\t"),_display_(Seq[Any](myInputText(nodeForm("slug"),
						 '_label -> Html("Nombre &uacute;nico")))),format.raw("\n\t\t\n\t\t\n\t\t"),_display_(Seq[Any](select(
			 nodeForm("nodeId"),
			 options = nodes,
			 '_label -> "Padre",
			 '_default -> "",
			 '_showConstraints -> false
		 ))),format.raw("\n\t\t\n\t\t"),_display_(Seq[Any](inputFile(nodeForm("file"), '_label -> Html("Archivo")))),format.raw("\n          <br />\n\n          <div>\n              WikiMarkup Syntax\n          </div>\n\n          <br />\n\t\t"),_display_(Seq[Any](textarea(
			nodeForm("content"),
			'_label -> "Contenido",
			'class -> "form-control",
			'rows -> "3"))),format.raw("\n\t\t"),_display_(Seq[Any](myCheckbox(
			nodeForm("isVisible"),
			'_label -> "Visible",
			'_showConstraints -> false,
			'_text -> "Visible para el p\u00fablico"))),format.raw("\n\t\t"),_display_(Seq[Any](myCheckbox(
			nodeForm("isPremium"),
			'_label -> "Privado",
			'_showConstraints -> false,
			'_text -> "Solo visible para pilotos que pagan"))),format.raw("\n\t\t<button type=\"submit\" class=\"btn btn-primary\">Guardar</button>\n\t  ")))})),format.raw("\n\t  </div>\n\t</div>\n")))};

// Posts to update when the hidden id is a non-empty number, otherwise to save
def formWrapper(body: => Html) = {
    var call = nodeForm("id").value match {
            // None, an empty string, or any non-digit character (for example "12a") gives save,
            // while "12" gives update(12).
            case v if v.isEmpty || v.get.size == 0 || !v.get.forall(Character.isDigit) =>  controllers.routes.AipController.save()
            case v => controllers.routes.AipController.update(v.get.toLong)
    }

    // The multipart enctype is required so that the browser sends the file chosen in the inputFile
    // field.
    form(call, 'enctype->"multipart/form-data", 'role -> "form")(body)
};

// The page title comes from the "home.title" message key, and content is passed as the layout's
// body.
Seq[Any](format.raw("\n\n\n"),format.raw("    "),format.raw("\n"),_display_(Seq[Any](main(Html(Messages("home.title")), sidebar = sidebar)(content))),format.raw("\n"))}
    }
    
    // Takes the same arguments as apply but with the implicits passed explicitly.
    def render(nodeForm:Form[AipNode],nodes:Seq[(String, String)],flash:Flash,session:Session): play.twirl.api.HtmlFormat.Appendable = apply(nodeForm,nodes)(flash,session)
    
    def f:((Form[AipNode],Seq[(String, String)]) => (Flash,Session) => play.twirl.api.HtmlFormat.Appendable) = (nodeForm,nodes) => (flash,session) => apply(nodeForm,nodes)(flash,session)
    
    def ref: this.type = this

}
