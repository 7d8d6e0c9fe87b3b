package androidx.compose.ui.platform

import locals.LocalKey

object u0_2 {
	/** The android.view.View that hosts the nodes. */
	val f = LocalKey(null)
}
