/**
 * Sets the project name to EffApp; := replaces any earlier value.
 */
object ProjectNameSettingImpl {
import sbt._
import Keys._

def sbtdef =     
name := "EffApp"
}
