object ProjectVersionSettingImpl {
import sbt._
import Keys._

def sbtdef =     
// := overrides the version; packaged and published artifact names carry this string.
version := "3.1"
}
