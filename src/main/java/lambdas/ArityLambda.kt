package lambdas

typealias ArityLambda = kotlin.jvm.internal.Lambda<Any?>
