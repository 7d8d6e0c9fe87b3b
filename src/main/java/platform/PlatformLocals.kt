/*
 * Holds the local key for the host view, which is null where nothing provides it.
 */
package platform

import locals.LocalKey

object PlatformLocals {
	/** The android.view.View that hosts the nodes. */
	val view = LocalKey(null)
}
