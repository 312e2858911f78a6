/*
 * Drives the AIP pages through the router of one fake application whose database gets an admin
 * user with the aip_admin profile. The examples run in order and build on each other: nodes made
 * by one are edited, sorted, deleted and listed by later ones and looked up by slug. The
 * application stops in the last step.
 */
package controllers

import java.nio.file.Files
import models._
import models.aip.AipNodes
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner
import play.api.Play
import play.api.http.Writeable
import play.api.test._
import play.api.test.Helpers._
import scala.slick.driver.H2Driver.simple._

@RunWith(classOf[JUnitRunner])
class AipSpec extends Specification {
  // Needed because the examples share the database and rely on nodes that earlier ones created.
  sequential

  /**
   * Uploaded files go to a fresh temporary folder.
   */
  val app = FakeApplication(additionalConfiguration = Map("upload.folder" -> Files.createTempDirectory("uploads").toString))
  var admin = 0L
  step {
    Play.start(app)
    admin = Users.insert(new User(None, "admin", ""))
    db.database.withSession { implicit s =>
      // Inserts the aip_admin profile, takes its generated id and links it to the admin user.
      UserProfiles.all += UserProfile(None, admin, Profiles.all.returning(Profiles.all.map(_.id)) += Profile(None, "aip_admin"))
    }
  }

  /**
   * These are the session keys that Secured reads: username and the numeric id.
   */
  def signedIn[T](request: FakeRequest[T]) = request.withSession("username" -> "admin", "id" -> admin.toString)

  /** A multipart form, as the node form posts it, with the file when there is one. */
  def post(path: String, fields: Map[String, String], file: Option[(String, String)] = None) = {
    val b = "XbOuNdArY"
    // Builds the multipart body by hand: one part per field, then the file part, closed by the
    // final boundary; the Writeable sets the multipart content type with this boundary.
    val parts = fields.map { case (k, v) => s"""--$b\r\nContent-Disposition: form-data; name="$k"\r\n\r\n$v\r\n""" } ++
      file.map { case (name, text) => s"""--$b\r\nContent-Disposition: form-data; name="file"; filename="$name"\r\nContent-Type: text/plain\r\n\r\n$text\r\n""" }
    val result = route(signedIn(FakeRequest(POST, path)).withBody((parts.mkString + s"--$b--\r\n").getBytes("UTF-8")))(
      Writeable[Array[Byte]]((bytes: Array[Byte]) => bytes, Some(s"multipart/form-data; boundary=$b"))).get
    // Awaits the result so that the save or update is done before the example goes on.
    Helpers.await(result)
    result
  }

  def node(name: String, slug: String, parent: Option[Long] = None, premium: Boolean = false, content: String = "") =
    Map("id" -> "", "node" -> name, "slug" -> slug, "nodeId" -> parent.fold("")(_.toString), "content" -> content,
      "isVisible" -> "true", "isPremium" -> premium.toString)

  def get(path: String, signed: Boolean = false) =
    route(if (signed) signedIn(FakeRequest(GET, path)) else FakeRequest(GET, path)).get

  /**
   * Throws when no node has the slug.
   */
  def id(slug: String) = AipNodes.bySlug(slug).get.id.get

  "AIP administration" should {
    "create a root node with a file and a child, their content rendered from wiki markup" in {
      redirectLocation(post("/aip/save", node("Root", "root", content = "'''bold''' text"), Some("doc.txt" -> "the file"))) must beSome("/aip/root")
      redirectLocation(post("/aip/save", node("Child", "child", Some(id("root")), premium = true, content = "== Title =="),
        Some("secret.txt" -> "premium"))) must beSome("/aip/child")
      // A visitor may not download the premium child's file; the admin receives its content.
      status(get(s"/aip/download/${id("child")}")) must_== FORBIDDEN
      contentAsString(get(s"/aip/download/${id("child")}", signed = true)) must_== "premium"
      val page = contentAsString(get("/aip/root", signed = true))
      page must contain("<b>bold</b> text") and (page must contain("""<a href="/aip/child">Child</a>"""))
      contentAsString(get(s"/aip/id/${id("child")}", signed = true)) must contain("<h2")
      // The root is not premium, so its file downloads without a session.
      contentAsString(get(s"/aip/download/${id("root")}")) must_== "the file"
    }

    "refuse a slug that another node has, and an empty name" in {
      val taken = post("/aip/save", node("Other", "root"))
      status(taken) must_== BAD_REQUEST
      contentAsString(taken) must contain("Ya existe otro documento con ese nombre")
      status(post("/aip/save", node("", "nameless"))) must_== BAD_REQUEST
      // Updating a node with its own slug is accepted and redirects, while a new node with a taken
      // slug is refused.
      status(post(s"/aip/update/${id("root")}", node("Root", "root") + ("id" -> id("root").toString))) must_== SEE_OTHER
    }

    "edit and update a node" in {
      contentAsString(get(s"/aip/edit/${id("child")}", signed = true)) must contain("""value="Child"""")
      post(s"/aip/update/${id("child")}", node("Renamed", "child", Some(id("root")), premium = true) + ("id" -> id("child").toString))
      AipNodes.bySlug("child").map(_.node) must beSome("Renamed")
    }

    "sort the children of a node" in {
      post("/aip/save", node("Second", "second", Some(id("root"))))
      def children = AipNodes.getByNodeId(Some(id("root"))).map(_.slug)
      // The new order is the order of the repeated node[] ids in the query.
      def doSort(slugs: String*) = status(get(s"/aip/doSort/${id("root")}?" + slugs.map(s => "node[]=" + id(s)).mkString("&"), signed = true))
      doSort("child", "second") must_== OK
      children must_== List("child", "second")
      doSort("second", "child")
      children must_== List("second", "child")
      contentAsString(get(s"/aip/sort/${id("root")}", signed = true)) must contain("Second")
    }

    "delete a node" in {
      redirectLocation(route(signedIn(FakeRequest(DELETE, s"/aip/delete/${id("second")}"))).get) must beSome("/aip/list")
      AipNodes.bySlug("second") must beNone
    }
  }

  "AIP documents" should {
    "hide premium nodes from a visitor without a premium profile" in {
      // The tree at / shows the premium node only to the signed-in admin.
      contentAsString(get("/")) must not contain("Renamed")
      contentAsString(get("/", signed = true)) must contain("Renamed")
      status(get(s"/aip/id/${id("child")}")) must_== FORBIDDEN
      status(get("/aip/child")) must_== FORBIDDEN
    }

    "list, filter, order and page the nodes" in {
      (1 to 11).foreach(i => post("/aip/save", node(f"Page$i%02d", s"page$i")))
      // Collects the node names from the table rows of the list page.
      def names(query: String) = "<td><a href=\"/aip/id/\\d+\">([^<]+)<".r.findAllMatchIn(contentAsString(get("/aip/list" + query))).map(_.group(1)).toList
      // Eleven pages match age; the first page holds ten, so Page11 is alone on page 1.
      names("?f=age") must_== (1 to 10).map(i => f"Page$i%02d").toList
      names("?f=age&p=1") must_== List("Page11")
      // s=-2 orders by name in reverse, putting Page11 first.
      names("?f=age&s=-2").head must_== "Page11"
      names("?f=oo") must_== List("Root")
    }
  }

  step(Play.stop())
}
