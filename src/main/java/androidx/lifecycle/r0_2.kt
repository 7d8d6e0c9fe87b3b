package androidx.lifecycle

typealias r0_2 = ViewModelStoreOwner
