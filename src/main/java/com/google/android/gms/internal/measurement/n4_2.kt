package com.google.android.gms.internal.measurement

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

object n4_2 {
	fun P(context: CoroutineContext) = CoroutineScope(context)
}

/** A task that needs nothing done. */
class n0_2
