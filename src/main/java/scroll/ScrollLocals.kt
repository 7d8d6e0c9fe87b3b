/*
 * Holds the local key for being inside a scrollable container, which is false by default.
 */
package scroll

import locals.LocalKey

object ScrollLocals {
	/** Whether the node is inside a scrollable container. */
	val container = LocalKey(false)
}
