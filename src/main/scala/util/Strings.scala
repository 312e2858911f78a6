package util

/**
 * Contain utility method for Strings
 */
object Strings {
  /**
   * Remove duplicated whitespaces and trim the string
   * @param s to edit
   * @return The string with one whitespace between each word and without whitespace before and after the word
   */
  def trimMultiple(s:String) = s.split(" ").filter(_!="").foldRight("")(_+" "+_).trim
}
