/*
 * Renders users as an HTML unordered list with one item per user name, after displaying a lookup
 * of the user with id 1 that is preceded by a call to has. render, f and ref all lead back to
 * apply.
 */
package views.html

import models._
import play.twirl.api._

import brireNo.BrireNo.has
import scala.annotation.effects._

object index extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[List[User],play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Joins raw markup and displayed values in order; the for-yield gives one li per element, so an
   * empty list renders an empty ul.
   */
  def apply(users: List[User]):play.twirl.api.HtmlFormat.Appendable @noAccess = {
    _display_ {Seq(format.raw("""

"""),_display_(/* runtime privilege check before the lookup */{has(Set(new access()))("models.Users.getById(1L)", "index.template.scala", 24); Users.getById(1L)}),format.raw("""

"""),format.raw("""<ul>
    """),_display_(for(user <- users) yield {_display_(Seq(format.raw("""
        """),format.raw("""<li>"""),_display_(user.name),format.raw("""</li> """)))}),format.raw("""
"""),format.raw("""</ul>
"""))}
  }

  def render(users:List[User]): play.twirl.api.HtmlFormat.Appendable @access @insert[Any] = apply(users)

  /**
   * Exposes apply as a function value of the same signature.
   */
  def f:((List[User]) => play.twirl.api.HtmlFormat.Appendable) @access @insert[Any] = (users) => apply(users)

  /**
   * Returns this template object itself.
   */
  def ref: this.type @access @insert[Any] = this

}
