/*
 * A modifier node links to the next one through child and learns its layout node on attach.
 * subtree walks the node tree from any node.
 */
package modifier

import layout.LayoutNode

/**
 * A node of a layout node's chain. kindSet holds its kind bits (0x400: focus target), child is the
 * next node of its chain, and aggregateChildKindSet the kinds of this node and those after it.
 */
open class ModifierNode(val kindSet: Int = 0) {
	val node: ModifierNode
		get() = this
	var child: ModifierNode? = null
	var layoutNode: LayoutNode? = null
		private set
	var isAttached = false
		private set
	/**
	 * The aggregate is computed recursively: with kinds 0x800 and then 0x400 after it, the first
	 * node's aggregate is 0xC00.
	 */
	val aggregateChildKindSet: Int
		get() = kindSet or (child?.aggregateChildKindSet ?: 0)

	open fun attach(owner: LayoutNode) {
		layoutNode = owner
		isAttached = true
	}

	/** This node, those after it in its chain and those of the layout nodes below, depth first. */
	fun subtree(): Sequence<ModifierNode> = sequence {
		yieldAll(generateSequence(this@ModifierNode) { it.child })
		val children = layoutNode?.children() ?: return@sequence
		for (i in 0 until children.size) {
			yieldAll(children.content[i]!!.nodes.head.subtree())
		}
	}
}
