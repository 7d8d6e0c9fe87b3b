/*
 * Builds a layout node from its modifier nodes by linking them through child and attaching each
 * one. It keeps its children in an ObjectVector and sets their parent on add.
 */
package layout

import collection.ObjectVector
import locals.LocalKey
import modifier.ModifierNode

/**
 * A layout node: a chain of modifier nodes from nodes.head, its layoutDelegate, its child layout
 * nodes, the locals it provides and what of it must be done again.
 */
class LayoutNode(vararg modifierNodes: ModifierNode) {
	class NodeChain(val head: ModifierNode)

	/**
	 * A node with no modifiers still gets a plain ModifierNode head, so walks from nodes.head
	 * never start at null.
	 */
	val nodes = NodeChain(modifierNodes.firstOrNull() ?: ModifierNode())
	val layoutDelegate = LayoutDelegate(this)

	// By default the children are placed in their order.
	val innerCoordinator = Coordinator({ layoutDelegate.measureDelegate.forEachChild(MeasureDelegate::place) })
	val locals = HashMap<LocalKey, Any?>()
	var parent: LayoutNode? = null
		private set
	private val _children = ObjectVector(arrayOfNulls<LayoutNode>(16))
	var measureInvalid = false
	var semanticsInvalid = false
	var drawInvalid = false
	var zOrderInvalid = false

	init {
		// Links the nodes first, so the attach loop below walks the full chain.
		modifierNodes.toList().zipWithNext { node, next -> node.child = next }
		generateSequence(nodes.head) { it.child }.forEach { it.attach(this) }
	}

	fun add(child: LayoutNode) {
		child.parent = this
		_children.add(child)
	}

	fun children() = _children

	fun placeOrder() = layoutDelegate.measureDelegate.placeOrder

	fun invalidateZOrder() {
		zOrderInvalid = true
	}

	fun invalidateLayer() = innerCoordinator.invalidateLayer()
}
