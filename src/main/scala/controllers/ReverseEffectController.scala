/*
 * Builds reverse URLs for the effect index route.
 */
import play.api.mvc.{Call, PathBindable}
import play.core.Router.ReverseRouteContext
import play.core.Router.dynamicString

import unnamed.Routes.{prefix => _prefix, defaultPrefix => _defaultPrefix}

package controllers {

class ReverseEffectController {


def index(name:String): Call = {
   name match {
// "foo" is the route's fixed value and maps to the root path
case name if name == "foo" =>
/**
 * Records the fixed name value in the route context.
 */
implicit val _rrc = new ReverseRouteContext(Map(("name", "foo")))

Call("GET", _prefix)
        
// Any other name is bound through dynamicString as one path segment, so "bar" gives prefix +
// default prefix + "bar".
case name =>

Call("GET", _prefix + { _defaultPrefix } + implicitly[PathBindable[String]].unbind("name", dynamicString(name)))
        
   }
}
            

}
              
}
