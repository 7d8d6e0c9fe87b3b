/*
 * Gives stack helpers for an explicit tree walk and sets flags on a node's layout node. The
 * invalidations throw when the node has no layout node.
 */
package modifier

import collection.ObjectVector

/** Steps of the walks over the node tree, and the invalidations of a node's layout node. */
object Nodes {
	/** Pops the last element; null for a null or empty vector. */
	fun <T> pop(vector: ObjectVector<T>?): T? =
		if (vector != null && vector.isNotEmpty()) vector.removeAt(vector.size - 1) else null

	/** Pushes the head of each child layout node of node's layout node, last child first. */
	fun pushChildren(vector: ObjectVector<ModifierNode>, node: ModifierNode) {
		val children = node.layoutNode?.children() ?: return
		// Children are pushed last child first, so pop returns the first child first and the walk
		// keeps child order.
		for (i in children.size - 1 downTo 0) {
			vector.add(children.content[i]!!.nodes.head)
		}
	}

	fun invalidateMeasurement(node: ModifierNode) {
		node.layoutNode!!.measureInvalid = true
	}

	fun invalidateSemantics(node: ModifierNode) {
		node.layoutNode!!.semanticsInvalid = true
	}

	fun invalidateDraw(node: ModifierNode) {
		node.layoutNode!!.drawInvalid = true
	}
}
