package views.html

import play.twirl.api.Html

/** The page layout: the title, a sidebar and the content. */
object main {
  def apply(title: Html, sidebar: Html = Html(""))(content: Html): Html = Html(s"""<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>$title</title></head>
<body>
<div class="sidebar">$sidebar</div>
<div class="content">$content</div>
</body>
</html>""")
}
