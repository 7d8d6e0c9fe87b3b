package coroutines

typealias TaskScope = kotlinx.coroutines.CoroutineScope
