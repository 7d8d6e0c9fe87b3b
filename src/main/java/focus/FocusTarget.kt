/*
 * Gives the focus node kinds of a modifier chain. A FocusTarget's focusability is recomputed on
 * demand from the FocusPropertiesNodes ahead of it in its layout node's chain, and
 * FocusInvalidator holds each kind of node in insertion order without duplicates.
 */
package focus

import modifier.ModifierNode

enum class FocusStatus { Active, Inactive }

class FocusProperties(var canFocus: Boolean)

/** A node that can take focus (kind bit 0x400). */
class FocusTarget : ModifierNode(0x400) {
	var state = FocusStatus.Inactive
	val properties = FocusProperties(true)

	fun focusState() = state

	/** The properties that the FocusPropertiesNodes before it in its chain give. */
	fun fetchProperties(): FocusProperties {
		// takeWhile stops at this node, so only the nodes earlier in the chain count, and the last
		// of them, the one nearest the target, wins. With no such node, or no layout node,
		// canFocus is true.
		properties.canFocus = generateSequence(layoutNode?.nodes?.head) { it.child }.takeWhile { it !== this }
			.filterIsInstance<FocusPropertiesNode>().lastOrNull()?.canFocus ?: true
		return properties
	}

	/** A target that can no longer take focus loses it. */
	fun invalidateFocus() {
		if (!fetchProperties().canFocus) {
			state = FocusStatus.Inactive
		}
	}
}

/** Sets canFocus of the focus targets after it in its chain. */
class FocusPropertiesNode(var canFocus: Boolean) : ModifierNode(0x800)

/** Told the focus state of the targets after it in its chain. */
class FocusEventNode(private val onEvent: (FocusStatus) -> Unit) : ModifierNode(0x1000) {
	fun onFocusEvent(state: FocusStatus) = onEvent(state)
}

/** The focus nodes to invalidate. */
class FocusInvalidator {
	val propertiesNodes = LinkedHashSet<FocusPropertiesNode>()
	val eventNodes = LinkedHashSet<FocusEventNode>()
	val targetNodes = LinkedHashSet<FocusTarget>()
}
