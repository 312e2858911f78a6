package controllers

/** The reverse routers, as the views and controllers call them. */
object routes {
  val AipController = new ReverseAipController
  val Auth = new ReverseAuth
  val EffectController = new ReverseEffectController
  val Assets = new ReverseAssets
}
