/*
 * Declares the press and focus node types plus shared callbacks. A FocusableNode's kindSet is the
 * union of its delegates' kinds, so one that holds a FocusTarget carries the focus-target bit.
 */
package foundation

import focus.FocusOwner
import focus.FocusTarget
import layout.DelegatingNode
import layout.MeasureDelegate
import modifier.ModifierNode

/** A node that reacts to presses. */
class ClickableNode : ModifierNode()

/** A node that can take focus through the focus target among its delegates or below it. */
class FocusableNode(vararg delegates: ModifierNode) : DelegatingNode(*delegates)

object NodeCallbacks {
	/** Requests focus on the target it is given. */
	val FOCUS_ENTER: (FocusTarget) -> Boolean = { FocusOwner.requestFocus(it) }

	/** Clears the flag that the parent's layout used the child. */
	val CHILD_LAYOUT: (MeasureDelegate) -> Unit = { it.usedByParent = false }
}
