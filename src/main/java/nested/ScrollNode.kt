/*
 * A scroll node and its dispatcher share one MainScope, which is created on the first request.
 */
package nested

import kotlinx.coroutines.MainScope
import modifier.ModifierNode

/** A nested-scroll node; its coroutine scope is made on first use. */
class ScrollNode : ModifierNode() {
	private val scope by lazy { MainScope() }

	fun coroutineScope() = scope
}

/** Dispatches nested scroll through node, in the node's scope. */
class ScrollDispatcher(val node: ScrollNode) {
	val scope
		get() = node.coroutineScope()
}
