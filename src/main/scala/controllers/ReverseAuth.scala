/*
 * Builds reverse URLs for the login and logout routes.
 */
import play.api.mvc.Call

import unnamed.Routes.{prefix => _prefix, defaultPrefix => _defaultPrefix}

package controllers {

class ReverseAuth {


def logout(): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "logout")
}
                        

def authenticate(): Call = {
   
   // authenticate and login share the "login" path and differ only by HTTP method, POST against
   // GET.
   Call("POST", _prefix + { _defaultPrefix } + "login")
}
                        

def login(): Call = {
   
   Call("GET", _prefix + { _defaultPrefix } + "login")
}
                        

}
              
}
