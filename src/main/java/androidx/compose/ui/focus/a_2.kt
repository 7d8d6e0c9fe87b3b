package androidx.compose.ui.focus

import focus.FocusEventNode
import focus.FocusStatus
import focus.FocusTarget

/** Moves focus between FocusTargets and tells FocusEventNodes of it. */
object a_2 {
	private var focused: FocusTarget? = null

	/** Gives target focus; the target focused before becomes Inactive. */
	fun B(target: FocusTarget): Boolean {
		focused?.state = FocusStatus.Inactive
		target.state = FocusStatus.Active
		focused = target
		return true
	}

	/** Focus enter: callback on the first target below target that can take focus; false when none. */
	fun h(target: FocusTarget, direction: Int, callback: (FocusTarget) -> Boolean): Boolean {
		val next = target.subtree().drop(1).filterIsInstance<FocusTarget>().firstOrNull { it.fetchProperties().canFocus }
		return next != null && callback(next)
	}

	/** The first state other than Inactive among the targets after eventNode in its chain. */
	fun n(eventNode: FocusEventNode): FocusStatus =
		generateSequence(eventNode.child) { it.child }.filterIsInstance<FocusTarget>()
			.map { it.focusState() }.firstOrNull { it != FocusStatus.Inactive } ?: FocusStatus.Inactive

	/** Tells the event nodes of target's layout node the target's state. */
	fun A(target: FocusTarget) {
		generateSequence(target.layoutNode?.nodes?.head) { it.child }.filterIsInstance<FocusEventNode>()
			.forEach { it.onFocusEvent(target.focusState()) }
	}
}
