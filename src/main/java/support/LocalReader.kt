/*
 * Resolves a local by walking from a node's layout node up through its parents, and wraps a
 * context's application context.
 */
package support

import android.content.Context

import locals.LocalKey
import modifier.ModifierNode

object LocalReader {
	/** The value of key that node's layout node, or its nearest ancestor that provides key, provides; else key's default. */
	fun read(node: ModifierNode, key: LocalKey): Any? {
		// A key present with a null value still counts as provided and returns null, not the
		// default.
		val provider = generateSequence(node.layoutNode) { it.parent }.firstOrNull { key in it.locals }
		return if (provider == null) key.default else provider.locals[key]
	}
}

/** Gives the application context of the context it was made from. */
class ContextProvider private constructor(val context: Context) {
	companion object {
		fun from(context: Context) = ContextProvider(context.applicationContext)
	}
}
