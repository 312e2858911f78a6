package views.html.aip

import models.aip.AipNode
import play.twirl.api.Html
import play.twirl.api.HtmlFormat.escape
import controllers.routes

/** The children of a node in their order; doSort takes their ids in the new order. */
object sort {
  def apply(node: AipNode, tree: List[AipNode]): Html = {
    val children = models.aip.AipNodes.getByNodeId(node.id)
    val inputs = children.map(c => s"""<li>${escape(c.node)} <input type="text" name="node[]" value="${c.id.get}"></li>""")
    views.html.main(escape(node.node), index.tree(tree))(Html(s"""<form action="${routes.AipController.doSort(node.id.get)}" method="GET">
<ol>${inputs.mkString("\n")}</ol>
<button type="submit">Ordenar</button>
</form>"""))
  }
}
