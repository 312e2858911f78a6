/*
 * Moves an uploaded multipart file into a subfolder of the configured upload root, which defaults
 * to "uploads", creating folders as needed. The stored name is the given one, or else the base
 * name the client sent. searchNonUsedFilename then picks a path not yet on disk, and delete
 * removes a file if it exists.
 */
package util

import play.api.libs.Files
import play.api.mvc.MultipartFormData.FilePart
import java.io.File
import play.api.Play.current

object FileUploader{
  def upload[TemporaryFile](parts: FilePart[Files.TemporaryFile], folder:String, fname:String=""):File = {
    // Only the last path segment of the client's name is kept.
    val filename = if(fname.size>0) fname else new File(parts.filename).getName
    val mainFolderName = current.configuration.getString("upload.folder").getOrElse("uploads")
    val fullpath = mainFolderName+s"/$folder/$filename"
    val mainFolder = new File(mainFolderName)
    if(!mainFolder.exists()) {
      try {
        mainFolder.mkdir()
      } catch {
        case se:SecurityException => sys.error("wrong permissions")
      }
    }
    val tFolder = new File(mainFolderName+s"/$folder")
    if(!tFolder.exists()) {
      try {
        tFolder.mkdir()
      } catch {
        case se:SecurityException => sys.error("wrong permissions")
      }
    }

    // Only a dot inside the file name itself starts an extension
    val dot = fullpath.lastIndexOf(".")
    // Example: "uploads/x/photo.jpg" gives name "uploads/x/photo" and extension "jpg"; in
    // "uploads/a.b/photo" the dot comes before the last slash, so there is no extension.
    val hasExtension = dot > fullpath.lastIndexOf("/")
    val name = if(hasExtension) fullpath.substring(0,dot) else fullpath
    val extension = if(hasExtension) fullpath.substring(dot+1) else ""

    val file = searchNonUsedFilename(name, extension)

    parts.ref.moveTo(file)
    file
  }
  def delete(file:String) = {
    val f = new File(file)
    // Missing files are ignored.
    if(f.exists())
      f.delete()
  }

  /**
   * Finds the first file that does not exist yet, appending "(i)" to the name as needed
   */
  def searchNonUsedFilename(filename:String, extension:String, i:Int=0):File = {
    // Example: if photo.jpg and photo(1).jpg exist, recursion returns photo(2).jpg.
    val name = if(i>0) filename+s"($i)" else filename
    val file = new File(if(extension.size>0) s"$name.$extension" else name)
    if(file.exists()) searchNonUsedFilename(filename, extension, i+1)
    else file
  }
}
