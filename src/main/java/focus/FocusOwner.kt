/*
 * Keeps a single focused target for the whole process and moves focus by setting FocusTarget
 * states. enter searches the layout tree below a target, while aggregatedState and
 * notifyEventNodes read the states along a modifier chain.
 */
package focus

/** Moves focus between FocusTargets and tells FocusEventNodes of it. */
object FocusOwner {
	private var focused: FocusTarget? = null

	/** Gives target focus; the target focused before becomes Inactive. */
	fun requestFocus(target: FocusTarget): Boolean {
		// The old target is deactivated first, so requesting focus on the target that already has
		// it leaves that target Active.
		focused?.state = FocusStatus.Inactive
		target.state = FocusStatus.Active
		focused = target
		return true
	}

	/** Focus enter: callback on the first target below target that can take focus; false when none. */
	fun enter(target: FocusTarget, direction: Int, callback: (FocusTarget) -> Boolean): Boolean {
		// drop(1) skips target itself. subtree walks depth first, so the nearest eligible target
		// in tree order wins.
		val next = target.subtree().drop(1).filterIsInstance<FocusTarget>().firstOrNull { it.fetchProperties().canFocus }
		return next != null && callback(next)
	}

	/** The first state other than Inactive among the targets after eventNode in its chain. */
	fun aggregatedState(eventNode: FocusEventNode): FocusStatus =
		generateSequence(eventNode.child) { it.child }.filterIsInstance<FocusTarget>()
			.map { it.focusState() }.firstOrNull { it != FocusStatus.Inactive } ?: FocusStatus.Inactive

	/** Tells the event nodes of target's layout node the target's state. */
	fun notifyEventNodes(target: FocusTarget) {
		generateSequence(target.layoutNode?.nodes?.head) { it.child }.filterIsInstance<FocusEventNode>()
			.forEach { it.onFocusEvent(target.focusState()) }
	}
}
