package modifier

import androidx.compose.ui.node.a_2

/**
 * A node of a layout node's chain. kindSet holds its kind bits (0x400: focus target), child is the
 * next node of its chain, and aggregateChildKindSet the kinds of this node and those after it.
 */
open class ModifierNode(val kindSet: Int = 0) {
	val node: ModifierNode
		get() = this
	var child: ModifierNode? = null
	var layoutNode: a_2? = null
		private set
	var isAttached = false
		private set
	val aggregateChildKindSet: Int
		get() = kindSet or (child?.aggregateChildKindSet ?: 0)

	open fun attach(owner: a_2) {
		layoutNode = owner
		isAttached = true
	}

	/** This node, those after it in its chain and those of the layout nodes below, depth first. */
	fun subtree(): Sequence<ModifierNode> = sequence {
		yieldAll(generateSequence(this@ModifierNode) { it.child })
		val children = layoutNode?.q() ?: return@sequence
		for (i in 0 until children.size) {
			yieldAll(children.content[i]!!.U.head.subtree())
		}
	}
}
