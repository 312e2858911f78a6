package views.html.aip

import models.aip.AipNode
import play.twirl.api.Html
import play.twirl.api.HtmlFormat.escape
import controllers.routes

/** A document: its content as HTML, its file, and the tree beside it. */
object show {
  def apply(node: AipNode, tree: List[AipNode], premium: Boolean): Html = {
    val file = node.file.map(f => s"""<p><a href="${routes.AipController.download(node.id.get)}">${escape(f)}</a></p>""").getOrElse("")
    views.html.main(escape(node.node), index.tree(tree))(
      Html(s"<h1>${escape(node.node)}</h1>\n${node.contentHtml.getOrElse("")}\n$file"))
  }
}
