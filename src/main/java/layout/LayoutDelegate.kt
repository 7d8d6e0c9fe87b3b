/*
 * Supplies what a layout pass works with: delegating and local-reading modifier nodes, and a
 * per-node LayoutDelegate that holds the layout block and its state observer. It also has a
 * MeasureDelegate that numbers placement within the parent, and Coordinators whose layout results
 * place the children.
 */
package layout

import locals.LocalKey
import modifier.ModifierNode
import snapshot.StateObserver
import support.LocalReader

/** A node that delegates to others: delegate is the first, the next ones follow through child. */
open class DelegatingNode(vararg delegates: ModifierNode) :
	ModifierNode(delegates.fold(0) { kinds, delegate -> kinds or delegate.kindSet }) {
	// This is null when the node is built with no delegates, and attach then walks nothing.
	val delegate: ModifierNode? = delegates.firstOrNull()

	init {
		// Links the delegates into their own chain through child, replacing any child they already
		// had.
		delegates.toList().zipWithNext { node, next -> node.child = next }
	}

	override fun attach(owner: LayoutNode) {
		super.attach(owner)
		// Attaches the whole delegate chain to the same layout node, so the delegates see the
		// owner as their layoutNode.
		generateSequence(delegate) { it.child }.forEach { it.attach(owner) }
	}
}

/** A node that reads the locals reads; values holds what it read last. */
open class CompatNode(vararg val reads: LocalKey) : ModifierNode() {
	val values = HashMap<LocalKey, Any?>()

	open fun refresh() {
		for (key in reads) {
			// A key that no ancestor provides is stored with its default value.
			values[key] = LocalReader.read(this, key)
		}
	}
}

/** Lays out a layout node; layoutBlock is its layout, run under the snapshot observer. */
class LayoutDelegate(val layoutNode: LayoutNode) {
	val measureDelegate = MeasureDelegate(this)
	var childPlaceCount = 0
	var layoutBlock: () -> Unit = {}

	// A change to a state that the layout read asks for a new measurement.
	private val observer by lazy { StateObserver { layoutNode.measureInvalid = true } }

	/**
	 * The observer is made on the first call and reused after that, so every layout block records
	 * into one observer.
	 */
	fun snapshotObserver() = observer
}

/**
 * Places a layout node in its parent: placeOrder is its turn in the parent's last layout,
 * usedByParent whether that layout used the node.
 */
class MeasureDelegate(val layoutDelegate: LayoutDelegate) {
	/**
	 * Stays Int.MAX_VALUE until place gives the node a turn.
	 */
	var placeOrder = Int.MAX_VALUE
	var previousPlaceOrder = Int.MAX_VALUE
	var isPlaced = false
	var usage = 0
	var usedByParent = false
	var previousUsedByParent = false

	/** Places the node next in its parent's order. */
	fun place() {
		// The post-increment hands out 0, 1 and 2 to the children in the order they call place.
		// parent!! throws on a root node.
		placeOrder = layoutDelegate.layoutNode.parent!!.layoutDelegate.childPlaceCount++
		isPlaced = true
	}

	fun markNotPlaced() {
		isPlaced = false
		// Recurses, so the whole subtree below is marked unplaced.
		forEachChild { it.markNotPlaced() }
	}

	fun forEachChild(callback: (MeasureDelegate) -> Unit) {
		val children = layoutDelegate.layoutNode.children()
		for (i in 0 until children.size) {
			callback(children.content[i]!!.layoutDelegate.measureDelegate)
		}
	}

	fun innerCoordinator() = layoutDelegate.layoutNode.innerCoordinator
}

/** The outcome of a layout: placeChildren places the children that it chose. */
fun interface LayoutResult {
	fun placeChildren()
}

/** A layer of a layout node, with the layout result it places; wrappedBy is the one around it. */
class Coordinator(var result: LayoutResult, val wrappedBy: Coordinator? = null) {
	var layerInvalid = false

	fun layoutResult() = result

	fun invalidateLayer() {
		layerInvalid = true
	}

	companion object {
		/** The one object handed to every layer update block. */
		val LAYER_UPDATE = Any()
	}
}

object ChildCallbacks {
	/** Keeps whether the parent's layout used the child as its previous use. */
	val AFTER_PLACE: (MeasureDelegate) -> Unit = { it.previousUsedByParent = it.usedByParent }
}
