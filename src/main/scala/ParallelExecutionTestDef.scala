/*
 * Holds a setting that runs tests in the Test configuration sequentially.
 */
import sbt._
import Keys._

object ParallelExecutionTestDefImpl {
  val definition = parallelExecution in Test := false
}
