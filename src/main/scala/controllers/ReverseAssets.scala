/*
 * Builds the reverse URL of a static file under the assets route.
 */
import play.api.mvc.{Call, PathBindable}
import play.core.Router.ReverseRouteContext

import unnamed.Routes.{prefix => _prefix, defaultPrefix => _defaultPrefix}

package controllers {

class ReverseAssets {


def at(file:String): Call = {
/**
 * Records the route's fixed "path" argument, /public, which is not part of the URL.
 */
implicit val _rrc = new ReverseRouteContext(Map(("path", "/public")))
   // The file name is bound as given and appended after "assets/".
   Call("GET", _prefix + { _defaultPrefix } + "assets/" + implicitly[PathBindable[String]].unbind("file", file))
}
                        

}
              
}
