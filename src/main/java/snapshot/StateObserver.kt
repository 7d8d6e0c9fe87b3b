/*
 * Collects the state sets of applied snapshots under a lock. On drain it turns them into
 * invalidated scopes for each ScopeMap, while observe records which block read which state in the
 * first map.
 */
package snapshot

import androidx.compose.runtime.snapshots.Snapshot
import collection.ObjectVector

/** Scopes, each once, in the order they were added. */
class ScopeSet {
	private val scopes = LinkedHashSet<Any>()
	val values: Array<Any>
		get() = scopes.toTypedArray()
	val size
		get() = scopes.size

	/**
	 * Returns false for a scope that is already present.
	 */
	fun add(scope: Any) = scopes.add(scope)

	fun clear() = scopes.clear()
}

/** For one onChanged: the scopes that read each state, and those invalidated since. */
class ScopeMap(val onChanged: (Any) -> Unit) {
	val invalidated = ScopeSet()
	val reads = HashMap<Any, MutableSet<Any>>()
}

/** Records the states that blocks read and tells onChanged of the blocks whose states changed. */
class StateObserver(onChanged: (Any) -> Unit) {
	val scopeMaps = ObjectVector(arrayOfNulls<ScopeMap>(16))
	var isNotifying = false

	// The sets of states that applied snapshots changed, not yet drained
	private val changes = ArrayList<Set<Any>>()

	init {
		scopeMaps.add(ScopeMap(onChanged))
		// Apply notifications may arrive on another thread, so each set is added under the changes
		// lock.
		Snapshot.registerApplyObserver { changed, _ -> synchronized(changes) { changes.add(changed) } }
	}

	/** Runs block, recording it as the scope of each state that it reads. */
	fun observe(block: () -> Unit) {
		val map = scopeMaps.content[0]!!
		Snapshot.observe(readObserver = { map.reads.getOrPut(it) { LinkedHashSet() }.add(block) }, block = block)
	}

	companion object {
		/** Moves the changes into each map's invalidated scopes; true when it moved any. */
		fun drainChanges(observer: StateObserver): Boolean {
			// Takes and clears the changes under the lock, so states applied during the loop wait
			// for the next drain.
			val changed = synchronized(observer.changes) { observer.changes.flatten().also { observer.changes.clear() } }
			var moved = false
			for (i in 0 until observer.scopeMaps.size) {
				val map = observer.scopeMaps.content[i]!!
				for (state in changed) {
					// A block that read several changed states is still added to invalidated only
					// once.
					map.reads[state]?.forEach {
						map.invalidated.add(it)
						moved = true
					}
				}
			}
			return moved
		}
	}
}
