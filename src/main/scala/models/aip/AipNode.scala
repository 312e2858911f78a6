/*
 * Stores a tree of nodes in the "aip_node" table, with each row pointing to its parent through
 * nodeId. The AipNodes object opens a session per call over the shared `all` query, or over
 * `visibles` (state 1 and visible, ordered by order then id). getTree loads the visible rows once
 * and links them in memory through the mutable children field, while nodes, options and the getBy
 * methods query the database again for each parent.
 */
package models.aip

import play.api.Play.current
import play.api.db.DB
import play.api.Play
import scala.slick.driver.H2Driver.simple._

import models.Users

case class AipNode(id: Option[Long], node: String, nodeId: Option[Long],
    slug: String, file: Option[String], content: Option[String], contentHtml: Option[String],
    isVisible: Boolean, isPremium: Boolean, isTitle: Boolean, order: Int,
    state: Int, updatedAt: java.sql.Timestamp, userId: Long) {

  /**
   * Filled only by AipNodes.buildTree, so it stays empty on rows loaded any other way.
   */
  var children = List[AipNode]()

  def nodes(premium: Boolean) = AipNodes.getVisiblesByNodeId(this.id, premium)

  /**
   * Yields Some(path) when file is set, else None; with no "upload.folder" setting, file "a.pdf"
   * gives "uploads/aip/a.pdf".
   */
  lazy val filePath = this.file.map {f =>
    Some(Play.current.configuration.getString("upload.folder").getOrElse("uploads") + s"/aip/${f}")
  }.getOrElse(None)

}

class AipNodes(tag: Tag) extends Table[AipNode](tag, "aip_node") {

  def id = column[Long]("id", O.PrimaryKey, O.AutoInc)
  def node = column[String]("node")
  def nodeId = column[Long]("node_id", O.Nullable)
  def slug = column[String]("slug")
  def file = column[String]("file", O.Nullable)
  def content = column[String]("content", O.Nullable)
  def contentHtml = column[String]("content_html", O.Nullable)
  def isVisible = column[Boolean]("is_visible")
  def isPremium = column[Boolean]("is_premium")
  def isTitle = column[Boolean]("IS_TITLE")
  def order = column[Int]("order")
  def state = column[Int]("state")
  def updatedAt = column[java.sql.Timestamp]("updated_at")
  def userId = column[Long]("user_id")

  def user = foreignKey("aip_node_user_fk", userId, Users.all)(_.id)

  /**
   * Nullable columns are read through .? so SQL NULL becomes None in the case class.
   */
  def * = (id.?, node, nodeId.?, slug, file.?, content.?, contentHtml.?, isVisible, isPremium,
    isTitle, order, state, updatedAt, userId) <> (AipNode.tupled, AipNode.unapply _)

}

object AipNodes {

  lazy val database = Database.forDataSource(DB.getDataSource())

  private[models] val all = database.withSession { implicit db => TableQuery[AipNodes] }
  private[models] lazy val visibles = all.filter(node => node.state === 1 && node.isVisible).sortBy(c => (c.order, c.id))

  def getAll = database.withSession { implicit db => all.filter(_.state === 1).sortBy(c => (c.order, c.id)).list }

  /**
   * premium true returns every visible node; false keeps only rows whose isPremium is false.
   */
  def getAllVisibles(premium: Boolean = false) = database.withSession { implicit db =>
    val q = visibles.sortBy(c => (c.order, c.id))
    if (premium) q.list
    else q.filter(_.isPremium === premium).list
  }

  /**
   * With someId, that row is left out, so a node being edited does not count against its own slug.
   */
  def countBySlug(slug: String, someId: Option[Long] = None) = database.withSession { implicit db =>
    (someId match {
      case Some(id) =>
        for (n <- all if n.slug === slug && n.id =!= id) yield n.id
      case _ =>
        for (n <- all if n.slug === slug) yield n.id
    }).list match {
      case r if r.length > 0 => r.length
      case _ => 0
    }
  }

  /**
   * Roots are visible nodes with no parent; a node whose parent was filtered out (hidden, or
   * premium when premium is false) is left out of the tree.
   */
  def getTree(premium: Boolean) = {

    // Load the visible nodes and group them by parent id
    val nodes = AipNodes.getAllVisibles(premium)
    val map = nodes.foldLeft(Map[Option[Long], List[AipNode]]()) { (map, node) =>
      map.get(node.nodeId).map { list =>
        map + (node.nodeId -> (list :+ node))
      }.getOrElse( map + (node.nodeId -> List(node)) )
    }
    val root = nodes.filter(_.nodeId.isEmpty)

    // Recursively build the tree
    root.foreach { node => buildTree(node, map) }
    root
  }

  /**
   * Children keep the order of the loaded list, i.e. order then id; a node missing from the map
   * keeps its current children.
   */
  def buildTree(node: AipNode, map: Map[Option[Long], List[AipNode]]) {
    map.get(node.id) map { list =>
      node.children = list
      node.children.foreach { node => buildTree(node, map) }
    }
  }

  /**
   * Rows with state 1 only, each root followed depth-first by its descendants; root "A" (id 1)
   * with child "B" (id 2) gives ("1","A"), ("2","..B").
   */
  def options: List[(String, String)] = database.withSession { implicit db =>
    val query = all.filter(c => c.nodeId.isNull && c.state === 1).sortBy(c => (c.order, c.id))
    query.list.map {
      case row =>
        (row.id.get.toString -> row.node) :: options(row.id.get, 1)
    }.flatten
  }

  /**
   * Each level adds one ".." prefix, and each row runs one more query for its own children.
   */
  def options(parentId: Long, level: Int): List[(String, String)] = database.withSession { implicit db =>
    val query = all.filter(c => c.nodeId === parentId && c.state === 1).sortBy(c => (c.order, c.id))
    query.list.map {
      case row =>
        (row.id.get.toString -> (".." * level + row.node)) :: options(row.id.get, level + 1)
    }.flatten
  }

  /**
   * The page'th pageSize nodes whose name is like filter, ordered by the column that orderBy numbers
   * (1 id, 2 node, 3 nodeId, 4 slug), descending when it is negative.
   */
  def list(page: Int = 0, pageSize: Int = 10, orderBy: Int = 1, filter: String = "%") = database.withSession { implicit db =>
    all.filter(_.node like filter).sortBy { n =>
      // An orderBy of 0 or beyond ±4 falls back to id; page 2 with pageSize 10 skips 20 rows.
      val column: Column[_] = orderBy.abs match {
        case 2 => n.node
        case 3 => n.nodeId
        case 4 => n.slug
        case _ => n.id
      }
      new scala.slick.lifted.ColumnOrdered(column, if (orderBy < 0) scala.slick.ast.Ordering().desc else scala.slick.ast.Ordering())
    }.drop(page * pageSize).take(pageSize).list
  }

  def delete(id: Long) = database.withSession { implicit db =>
    all.filter(_.id === id).delete
  }

  def update(id: Long, node: AipNode) = database.withSession { implicit db =>
    // The id argument overrides whatever id the given node carries.
    all.filter(_.id === id).update(node.copy(Some(id)))
  }

  def byId(id: Long) = database.withSession { implicit db =>
    // Checks isVisible but not state.
    all.filter(n => n.id === id && n.isVisible).list.headOption
  }

  def bySlug(slug: String) = database.withSession { implicit db =>
    all.filter(n => n.slug === slug && n.isVisible).list.headOption
  }

  def insert(node: AipNode) = database.withSession { implicit db =>
    all += node
  }

  /**
   * A None parent returns an empty list rather than the root nodes.
   */
  def getByNodeId(sid: Option[Long]) = database.withSession { implicit db =>
    sid match {
      case Some(id) => visibles.filter(_.nodeId === id).list
      case _ => List[AipNodes#TableElementType]()
    }
  }

  def getVisiblesByNodeId(sid: Option[Long], premium: Boolean) = database.withSession { implicit db =>
    sid match {
      case Some(id) =>
        val q = visibles.filter(_.nodeId === id)
        if (premium) q.list
        else q.filter(_.isPremium === premium).list
      case _ => List[AipNodes#TableElementType]()
    }
  }

  /**
   * Takes the largest order among siblings under the same parent, ignoring state and visibility;
   * siblings with orders 0 and 3 give 4, and no siblings give 0.
   */
  def getNextOrder(sid: Option[Long]) = database.withSession { implicit db =>
    val last = sid match {
      case Some(id) => all.filter(_.nodeId === id).map(_.order).max.run
      case _ => all.filter(_.nodeId.isNull).map(_.order).max.run
    }

    last match {
      case Some(order) => order + 1
      case _ => 0
    }
  }

  /**
   * Writes only the order column of the matching row.
   */
  def updateOrder(id: Long, order: Int) = database.withSession { implicit db =>
    val q = for (n <- all if n.id === id) yield n.order
    q.update(order)
  }
}
