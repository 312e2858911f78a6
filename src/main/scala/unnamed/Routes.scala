/*
 * Matches each request by verb and path against the route patterns in the order of the routes
 * cases, and the first match wins. It then calls the controller action with the parameters read
 * from the path or query. Every pattern begins with the prefix and, when the prefix lacks a
 * trailing slash, a slash. The patterns are built from the prefix when the object is initialized,
 * so a later setPrefix changes only prefix and defaultPrefix.
 */
package unnamed

import play.core._
import play.core.Router._
import play.api.mvc._
import controllers.{AipController, Auth, Assets, EffectController}

/** The application's router: the routes that controllers.Reverse* build, in the order they are tried. */
object Routes extends Router.Routes {
  private var _prefix = "/"
  def setPrefix(prefix: String) { _prefix = prefix }
  def prefix = _prefix
  /**
   * For prefix / this is empty, so aip/list becomes /aip/list; for /app it is a slash, giving
   * /app/aip/list.
   */
  def defaultPrefix = if (prefix.endsWith("/")) "" else "/"

  private def route(verb: String, parts: PathPart*) =
    Route(verb, PathPattern(StaticPart(prefix) +: StaticPart(defaultPrefix) +: parts))
  /**
   * One path segment: any run of characters without a slash.
   */
  private def id = DynamicPart("id", """[^/]+""", true)

  private val aipList = route("GET", StaticPart("aip/list"))
  private val aipCreate = route("GET", StaticPart("aip/create"))
  private val aipSave = route("POST", StaticPart("aip/save"))
  private val aipEdit = route("GET", StaticPart("aip/edit/"), id)
  private val aipUpdate = route("POST", StaticPart("aip/update/"), id)
  private val aipShow = route("GET", StaticPart("aip/id/"), id)
  private val aipDownload = route("GET", StaticPart("aip/download/"), id)
  private val aipSort = route("GET", StaticPart("aip/sort/"), id)
  private val aipDoSort = route("GET", StaticPart("aip/doSort/"), id)
  private val aipDelete = route("DELETE", StaticPart("aip/delete/"), id)
  /**
   * A slug is any one segment, so /aip/list would match here too; the fixed aip routes are tried
   * first.
   */
  private val aipBySlug = route("GET", StaticPart("aip/"), DynamicPart("slug", """[^/]+""", true))
  private val login = route("GET", StaticPart("login"))
  private val authenticate = route("POST", StaticPart("login"))
  private val logout = route("GET", StaticPart("logout"))
  /**
   * The file part may contain slashes, so nested paths under the assets folder match.
   */
  private val assets = route("GET", StaticPart("assets/"), DynamicPart("file", """.+""", false))
  /**
   * Matches only the bare prefix, for example /.
   */
  private val root = Route("GET", PathPattern(List(StaticPart(prefix))))
  private val byName = route("GET", DynamicPart("name", """[^/]+""", true))

  def documentation = Nil

  def routes: PartialFunction[RequestHeader, Handler] = {
    // Missing query parameters default to page 0, order 2 and an empty filter.
    case aipList(params) => call(params.fromQuery[Int]("p", Some(0)), params.fromQuery[Int]("s", Some(2)),
      params.fromQuery[String]("f", Some(""))) { (p, s, f) => AipController.list(p, s, f) }
    case aipCreate(params) => call(AipController.create)
    case aipSave(params) => call(AipController.save)
    case aipEdit(params) => call(params.fromPath[Long]("id", None))(AipController.edit)
    case aipUpdate(params) => call(params.fromPath[Long]("id", None))(AipController.update)
    case aipShow(params) => call(params.fromPath[Long]("id", None))(AipController.show)
    case aipDownload(params) => call(params.fromPath[Long]("id", None))(AipController.download)
    case aipSort(params) => call(params.fromPath[Long]("id", None))(AipController.sort)
    case aipDoSort(params) => call(params.fromPath[Long]("id", None))(AipController.doSort)
    case aipDelete(params) => call(params.fromPath[Long]("id", None))(AipController.delete)
    case aipBySlug(params) => call(params.fromPath[String]("slug", None))(AipController.showBySlug)
    case login(params) => call(Auth.login)
    case authenticate(params) => call(Auth.authenticate)
    case logout(params) => call(Auth.logout)
    // The path argument is always /public; only the file comes from the URL.
    case assets(params) => call(Param[String]("path", Right("/public")), params.fromPath[String]("file", None)) { (path, file) => Assets.at(path, file) }
    case root(params) => call(AipController.index)
    // GET / is AipController.index's: EffectController.index is reached at /:name
    case root(params) => call(Param[String]("name", Right("foo")))(EffectController.index)
    case byName(params) => call(params.fromPath[String]("name", None))(EffectController.index)
  }
}
