/*
 * Gives selection nodes a snapshot-backed pending value, which is null when nothing is pending.
 */
package selection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import modifier.ModifierNode

/** A node of a selection; pendingValue holds a change not applied yet. */
open class SelectionNode : ModifierNode() {
	val pendingValue: MutableState<Any?> = mutableStateOf(null)
}

/** The node of a whole selection session. */
class SelectionSessionNode : SelectionNode()
