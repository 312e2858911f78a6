/*
 * Serves a tree of document nodes over HTTP. Listing, viewing and downloading are open actions,
 * while creating, editing, deleting and reordering are wrapped in withPAuthId for the
 * "administrador" and "aip_admin" profiles. Submitted nodes pass through nodeForm, whose slug is
 * checked for uniqueness against stored nodes. save and update then attach any uploaded file and
 * render the wiki content to HTML before storing. Access to premium nodes is decided per request
 * by isPremium from the session's user id.
 */
package controllers

import play.api.mvc._
import play.api.data._
import play.api.data.Forms._
import play.api.data.format.Formatter

import views._
import models._
import models.aip._
import util.{DateUtil, FileUploader}

import java.io.File

object AipController extends Controller with Secured with Handlers {

  /**
   * Reads both "id" and "slug" straight from the raw form data, not from key, so binding relies on
   * both fields being submitted.
   */
  val uniqueSlugFormatter = new Formatter[String] {
    override def bind(key: String, data: Map[String, String]) = {
      val id = data.get("id").get
      val slug = data.get("slug").get
      // an existing node may keep its own slug, so exclude it from the count
      val q = if (id.length > 0 && id.forall(_.isDigit)) {
        AipNodes.countBySlug(slug, Some(id.toLong))
      } else {
        // An empty id, as on a new node, or one with any non-digit character counts the slug
        // against every stored node; "12" instead excludes node 12.
        AipNodes.countBySlug(slug)
      }
      // Any count of zero or less accepts the slug, and the error is always reported under the
      // "slug" key.
      val unique = q <= 0
      if (unique) {
        Right(slug)
      } else {
        Left(List(FormError("slug", "Ya existe otro documento con ese nombre")))
      }
    }
    override def unbind(key: String, value: String) = Map(key -> value)
  }

  /**
   * Fields not on the form get fixed values: file and contentHtml are None, the order comes from
   * getNextOrder for the chosen parent, and the timestamp is the current UTC time.
   */
  val nodeForm = Form(mapping(
    "id" -> optional(longNumber),
    "node" -> nonEmptyText,
    "nodeId" -> optional(longNumber),
    "slug" -> of(uniqueSlugFormatter),
    "content" -> optional(text),
    "isVisible" -> boolean,
    "isPremium" -> boolean,
    "isTitle" -> boolean
  )(
    (id, node, nodeId, slug, content, isVisible, isPremium, isTitle) => {
      AipNode(id, node, nodeId, slug.trim, None, content, None, isVisible, isPremium, isTitle, AipNodes.getNextOrder(nodeId), 1, DateUtil.dateTime2Timestamp(DateUtil.utcNow), 1L)
    }
  )(
    (node:AipNode) => {
      println(node.nodeId)
      // Only the eight form fields are unbound, so fill in edit carries no file, HTML or order
      // into the form.
      Some((node.id, node.node, node.nodeId, node.slug, node.content, node.isVisible, node.isPremium, node.isTitle))
    }
  ))

  /**
   * Shared redirect to the first page of the list, ordered by column 2, with no filter.
   */
  val Home = Redirect(routes.AipController.list(0, 2, ""))

  def index = Action { implicit request =>
    val tree = AipNodes.getTree(isPremium(request))
    Ok(html.aip.index(tree))
  }

  def list(page: Int, orderBy: Int, filter: String) = Action { implicit request =>
    // The filter is wrapped in percent signs, so "ley" is passed as "%ley%".
    Ok(html.aip.list(
      AipNodes.list(page = page, orderBy = orderBy, filter = ("%"+filter+"%")),
      orderBy, filter)
    )
  }

  def create = withPAuthId(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    Ok(html.aip.nodeForm(nodeForm, AipNodes.options))
  }

  def edit(id: Long) = withPAuthId(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    AipNodes.byId(id).map { node =>
      Ok(html.aip.nodeForm(nodeForm.fill(node), AipNodes.options))
    }.getOrElse(handleNotFound(request))
  }

  def save = withPAuthId(parse.multipartFormData)(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    nodeForm.bindFromRequest().fold(
      formWithErrors => BadRequest(html.aip.nodeForm(formWithErrors, AipNodes.options)),
      nodeData => {
        // An upload in the "file" part is stored under "aip" and only its file name is kept;
        // otherwise nodeData.file, which binding always sets to None.
        val file = request.body.file("file").map { data =>
          Some(FileUploader.upload(data, "aip").getName)
        }.getOrElse(nodeData.file)
        // Missing content is rendered as an empty string, and Option turns a null result into
        // None.
        val contentHtml = Option(info.bliki.wiki.model.WikiModel.toHtml(nodeData.content.getOrElse("")))
        AipNodes.insert(nodeData.copy(file = file, contentHtml = contentHtml))
        // Redirects by the slug that binding already trimmed.
        Redirect(routes.AipController.showBySlug(nodeData.slug)).flashing("success" -> "Node %s a sido actualizado".format(nodeData.node))
      }
    )
  }

  def update(id: Long) = withPAuthId(parse.multipartFormData)(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    nodeForm.bindFromRequest().fold(
      formWithErrors => BadRequest(html.aip.nodeForm(formWithErrors, AipNodes.options)),
      nodeData => {
        val file = request.body.file("file").map { data =>
          Some(FileUploader.upload(data, "aip").getName)
        }.getOrElse(nodeData.file)
        val contentHtml = Option(info.bliki.wiki.model.WikiModel.toHtml(nodeData.content.getOrElse("")))
        AipNodes.update(id, nodeData.copy(file = file, contentHtml = contentHtml))
        Redirect(routes.AipController.showBySlug(nodeData.slug)).flashing("success" -> "Node %s a sido actualizado".format(nodeData.node))
      }
    )
  }

  /**
   * With no "id" in the session the visitor is not premium; the id is parsed with toLong before
   * the profile check.
   */
  def isPremium[T](request: Request[T]): Boolean = request.session.get("id").map{ id =>
    UserProfiles.hasProfile(id.toLong, List("aip_premium", "administrador", "aip_admin"))
  }.getOrElse(false)

  def show(id: Long) = Action { implicit request =>
    AipNodes.byId(id).map { node =>
      val premium = isPremium(request)
      // A premium node is refused to visitors without a premium profile; otherwise the page gets a
      // tree built for that visitor's status.
      if (node.isPremium && !premium) {
        Forbidden
      } else {
        Ok(html.aip.show(node, AipNodes.getTree(premium), premium))
      }
    }.getOrElse(handleNotFound(request))
  }

  def showBySlug(slug: String) = Action { implicit request =>
    AipNodes.bySlug(slug).map { node =>
      val premium = isPremium(request)
      if (node.isPremium && !premium) {
        Forbidden
      } else {
        Ok(html.aip.show(node, AipNodes.getTree(premium), premium))
      }
    }.getOrElse(handleNotFound(request))
  }

  def delete(id: Long) = withPAuthId(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    AipNodes.delete(id)
    Home
  }

  def download(id: Long) = Action { implicit request =>
    (for {
      // Yields not-found when the node is missing or has no file path; the premium check runs only
      // once both exist.
      node <- AipNodes.byId(id)
      file <- node.filePath
    } yield {
      if (node.isPremium && !isPremium(request)) {
        Forbidden(views.html.errors.pageNotFound("Not Found: " + request.path))
      } else {
        Ok.sendFile(content = new File(file) )
      }
    }).getOrElse(handleNotFound(request))
  }

  def sort(id: Long) = withPAuthId(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    AipNodes.byId(id).map { node =>
      // The sort page always builds the tree with premium set to true.
      Ok(html.aip.sort(node, AipNodes.getTree(true)))
    }.getOrElse(handleNotFound(request))
  }

  def doSort(id: Long) = withPAuthId(List("administrador", "aip_admin")) { username => userId => profiles => implicit request =>
    AipNodes.byId(id).map { node =>
      // the position of each id in "node[]" becomes its new order
      request.queryString.get("node[]").map{ nodes =>
        // Each id's position becomes its order, so node[]=7&node[]=3 gives 7 order 0 and 3 order
        // 1; without node[] nothing changes.
        for ((nid, order) <- nodes.zipWithIndex) {
          AipNodes.updateOrder(nid.toLong, order)
        }
      }
      Ok(html.aip.sort(node, AipNodes.getTree(true)))
    }.getOrElse(handleNotFound(request))
  }

}
