package androidx.compose.ui.node

import collection.ObjectVector
import layout.Coordinator
import layout.LayoutDelegate
import layout.MeasureDelegate
import locals.LocalKey
import modifier.ModifierNode

/**
 * A layout node: a chain of modifier nodes from U.head, its LayoutDelegate V, its child layout
 * nodes, the locals it provides and what of it must be done again.
 */
class a_2(vararg nodes: ModifierNode) {
	class NodeChain(val head: ModifierNode)

	val U = NodeChain(nodes.firstOrNull() ?: ModifierNode())
	val V = LayoutDelegate(this)

	// By default the children are placed in their order.
	val innerCoordinator = Coordinator({ V.measureDelegate.forEachChild(MeasureDelegate::place) })
	val locals = HashMap<LocalKey, Any?>()
	var parent: a_2? = null
		private set
	private val children = ObjectVector(arrayOfNulls<a_2>(16))
	var measureInvalid = false
	var semanticsInvalid = false
	var drawInvalid = false
	var zOrderInvalid = false

	init {
		nodes.toList().zipWithNext { node, next -> node.child = next }
		generateSequence(U.head) { it.child }.forEach { it.attach(this) }
	}

	fun add(child: a_2) {
		child.parent = this
		children.add(child)
	}

	fun q() = children

	fun o() = V.measureDelegate.placeOrder

	fun B() {
		zOrderInvalid = true
	}

	fun r() = innerCoordinator.invalidateLayer()
}
