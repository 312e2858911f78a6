/*
 * Annotation carrying nested string lists, whose privilegeName is overridden to "throws".
 */
package scala.annotation.effects

import scala.annotation.Annotation

case class runtimeThrows(tps: List[List[String]]) extends Annotation with EffectsWithGeneric{
	override val privilegeName = "throws"
	}
