/*
 * Holds a list index as snapshot state beside the last tracked index.
 */
package lists

import runtime.IntState

/** A list's index, and the index that it last tracked. */
class IndexTracker(var trackedIndex: Int, index: Int) {
	val indexState = IntState(index)
}
