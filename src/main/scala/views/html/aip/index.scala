package views.html.aip

import models.aip.AipNode
import play.twirl.api.Html
import play.twirl.api.HtmlFormat.escape
import controllers.routes

/** The tree of the AIP documents. */
object index {
  def apply(tree: List[AipNode]): Html = views.html.main(Html("AIP"))(this.tree(tree))

  /** The nodes and their children, each linked to its document. */
  def tree(nodes: List[AipNode]): Html = Html(nodes.map { n =>
    s"""<li><a href="${routes.AipController.showBySlug(n.slug)}">${escape(n.node)}</a>${if (n.children.isEmpty) "" else tree(n.children)}</li>"""
  }.mkString("<ul>", "\n", "</ul>"))
}
