package com.google.android.gms.internal.measurement

/** A task that needs nothing done. */
class n0_2
