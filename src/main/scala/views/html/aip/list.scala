/*
 * Renders a page of nodes as a table, each row linked to its node, under a GET filter form.
 */
package views.html.aip

import models.aip.AipNode
import play.twirl.api.Html
import play.twirl.api.HtmlFormat.escape
import controllers.routes

/** A page of documents, with the filter and the columns to order by. */
object list {
  def apply(nodes: List[AipNode], orderBy: Int, filter: String): Html = {
    def header(column: Int, title: String) =
      // Clicking the column already ordered by flips its sign: with orderBy 2 the Nombre link asks
      // for s=-2, otherwise s=2; the page resets to 0 and the filter is kept.
      s"""<th><a href="${routes.AipController.list(0, if (orderBy == column) -column else column, filter)}">$title</a></th>"""
    val rows = nodes.map(n =>
      s"""<tr><td><a href="${routes.AipController.show(n.id.get)}">${escape(n.node)}</a></td><td>${escape(n.slug)}</td></tr>""")
    views.html.main(Html("AIP"))(Html(s"""<form action="${routes.AipController.list()}" method="GET">
<input type="search" name="f" value="${escape(filter)}"><button type="submit">Filtrar</button>
</form>
<table>
<tr>${header(2, "Nombre")}${header(4, "Slug")}</tr>
${rows.mkString("\n")}
</table>"""))
  }
}
