// Stand-in of sbt 0.13 (not served): how build.sbt lines wrap their values.
package sbt.std

import sbt.Def.Initialize

object InitializeInstance {
  def pure[T](value: () => T): Initialize[T] = Initialize(value)
}

object FullInstance {
  def pure[T](value: () => T): Initialize[T] = Initialize(value)
}
