/*
 * Queues local changes as paired vectors, where the element at i matches the key at i. It also
 * finds every attached CompatNode that reads a changed key.
 */
package locals

import layout.LayoutNode
import collection.ObjectVector
import layout.CompatNode
import modifier.ModifierNode

/** A composition-local key, with the value read where no layout node provides it. */
class LocalKey(val default: Any?)

/**
 * The locals changed since the last update: layout nodes that stopped providing a key, and
 * consumer nodes that were inserted, each beside its key.
 */
class LocalManager {
	val removed = ObjectVector(arrayOfNulls<LayoutNode>(16))
	val removedKeys = ObjectVector(arrayOfNulls<LocalKey>(16))
	val inserted = ObjectVector(arrayOfNulls<CompatNode>(16))
	val insertedKeys = ObjectVector(arrayOfNulls<LocalKey>(16))

	companion object {
		/** Adds each attached CompatNode at or below node that reads key to toUpdate. */
		fun invalidateConsumers(node: ModifierNode, key: LocalKey?, toUpdate: MutableSet<CompatNode>) {
			for (consumer in node.subtree()) {
				// A null key matches no reads, so it adds nothing, and the set drops consumers
				// that are found twice.
				if (consumer is CompatNode && consumer.isAttached && key in consumer.reads) {
					toUpdate.add(consumer)
				}
			}
		}
	}
}
