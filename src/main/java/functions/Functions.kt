package functions

typealias NoArgFunction = () -> Any?

typealias OneArgFunction = (Any?) -> Any?
