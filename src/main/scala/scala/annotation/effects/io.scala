/*
 * An annotation with no parameters that also mixes in Effect.
 */
package scala.annotation.effects

import scala.annotation.Annotation

class io extends Annotation with Effect
