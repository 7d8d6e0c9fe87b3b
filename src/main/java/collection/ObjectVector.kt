/*
 * A growable list over an array the caller supplies, where size counts the live elements from
 * index 0.
 */
package collection

/** A growable array list; content holds the elements from 0 to size and grows when full. */
class ObjectVector<T>(var content: Array<T?>) {
	var size = 0
		private set

	fun add(element: T) {
		if (size == content.size) {
			// Capacity doubles, with 16 as the floor: a full 16-slot array grows to 32, and an
			// empty one grows to 16.
			content = content.copyOf(maxOf(16, size * 2))
		}
		content[size++] = element
	}

	/** Removes the element at index, shifting the rest down, and returns it. */
	@Suppress("UNCHECKED_CAST")
	fun removeAt(index: Int): T {
		val element = content[index]
		content.copyInto(content, index, index + 1, size)
		content[--size] = null
		return element as T
	}

	fun isNotEmpty() = size != 0

	fun clear() {
		content.fill(null, 0, size)
		size = 0
	}
}
