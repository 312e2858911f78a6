/**
 * Declared with no members, so it holds no state and no behavior.
 */
object Application
