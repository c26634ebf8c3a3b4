package co.belvirex.app.utils.extensions

/** Apply an action to both values in a [Pair] */
fun <T, E, C> Pair<T, E>.unwrap(action: (T, E) -> C) = action(first, second)
