package androidx.leanback.widget

import collection.ObjectVector
import locals.LocalKey
import modifier.ModifierNode
import support.LocalReader

/** Steps of the walks over the node tree, and the invalidations of a node's layout node. */
object n_2 {
	/** Pops the last element; null for a null or empty vector. */
	fun <T> k(vector: ObjectVector<T>?): T? =
		if (vector != null && vector.isNotEmpty()) vector.removeAt(vector.size - 1) else null

	/** Pushes the head of each child layout node of node's layout node, last child first. */
	fun h(vector: ObjectVector<ModifierNode>, node: ModifierNode) {
		val children = node.layoutNode?.children() ?: return
		for (i in children.size - 1 downTo 0) {
			vector.add(children.content[i]!!.nodes.head)
		}
	}

	fun I(node: ModifierNode, key: LocalKey) = LocalReader.read(node, key)

	fun j0(node: ModifierNode) {
		node.layoutNode!!.measureInvalid = true
	}

	fun i0(node: ModifierNode) {
		node.layoutNode!!.semanticsInvalid = true
	}

	fun h0(node: ModifierNode) {
		node.layoutNode!!.drawInvalid = true
	}
}
