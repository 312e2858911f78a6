/*
 * Builds Call values for the aip routes, so views and redirects can get URLs without hard-coding
 * them. Each method joins the router prefix, the default prefix and a fixed segment, then binds
 * the parameters through Play's PathBindable or QueryStringBindable. Methods only build the method
 * and URL and never run an action. The HTTP methods differ: delete uses DELETE, update and save
 * use POST, and the rest use GET.
 */
import play.api.mvc.{Call, PathBindable, QueryStringBindable}
import play.core.Router.dynamicString
import play.core.Router.queryString

import unnamed.Routes.{prefix => _prefix, defaultPrefix => _defaultPrefix}

package controllers {

class ReverseAipController {


def delete(id:Long): Call = {
   
   // The Long id becomes the last path segment, so delete(7) gives prefix + default prefix +
   // "aip/delete/7".
   Call("DELETE", _prefix + { _defaultPrefix } + "aip/delete/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def show(id:Long): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "aip/id/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def download(id:Long): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "aip/download/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def doSort(id:Long): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "aip/doSort/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def create(): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "aip/create")
}
                        

def showBySlug(slug:String): Call = {
   
   // Unlike the Long routes, the slug goes through dynamicString before binding, because free text
   // can hold characters that are not allowed in a path segment.
   Call("GET", _prefix + { _defaultPrefix } + "aip/" + implicitly[PathBindable[String]].unbind("slug", dynamicString(slug)))
}
                        

def edit(id:Long): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "aip/edit/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def update(id:Long): Call = {
   
   Call("POST", _prefix + { _defaultPrefix } + "aip/update/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def sort(id:Long): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "aip/sort/" + implicitly[PathBindable[Long]].unbind("id", id))
}
                        

def list(p:Int = 0, s:Int = 2, f:String = ""): Call = {
   
   // A parameter left at its default (p 0, s 2, f empty) becomes None and is dropped from the
   // query string. So list() gives "aip/list" and list(p = 3) gives "aip/list?p=3".
   Call("GET", _prefix + { _defaultPrefix } + "aip/list" + queryString(List(if(p == 0) None else Some(implicitly[QueryStringBindable[Int]].unbind("p", p)), if(s == 2) None else Some(implicitly[QueryStringBindable[Int]].unbind("s", s)), if(f == "") None else Some(implicitly[QueryStringBindable[String]].unbind("f", f)))))
}
                        

def save(): Call = {
   
   Call("POST", _prefix + { _defaultPrefix } + "aip/save")
}
                        

def index(): Call = {
   
   // Only the bare prefix is used, without the default prefix, so index points at the router root.
   Call("GET", _prefix)
}
                        

}
              
}
