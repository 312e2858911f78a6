/*
 * Logs messages to the Play logger named via56, prefixing each with the calling class and source
 * line taken from a captured stack trace. Each method joins its arguments' toString values and
 * sends them at one level; the second object repeats the first and writes to the same logger.
 */
package util

import play.api.Logger

object Via56Logging {
  val logger = Logger("via56")
 def log(objs: Any*) {
   // Index 0 of the trace is this method, where the Throwable is made, so index 1 is its caller;
   // calling through another wrapper would report the wrapper's frame instead.
   val stackTrace = (new Throwable()).getStackTrace
   // foldRight seeded with a space joins arguments with no separators and a trailing space:
   // log("a", 1) gives "a1 ", an empty call gives " ", and a null argument throws on toString.
   logger.info(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def error(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.error(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def warning(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.warn(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def debug(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   // The stack trace and message are built before the logger checks whether debug is enabled.
   logger.debug(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def trace(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.trace(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
}

object Via56Loggingo {
  val logger = Logger("via56")
 def log(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.info(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def error(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.error(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc }  ) 
 }
 def warning(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.warn(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def debug(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.debug(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
 def trace(objs: Any*) {
   val stackTrace = (new Throwable()).getStackTrace
   logger.trace(stackTrace(1).getClassName + " L" + stackTrace(1).getLineNumber + " " + (objs foldRight (" ")) {( x, acc) => x.toString + acc} ) 
 }
}
