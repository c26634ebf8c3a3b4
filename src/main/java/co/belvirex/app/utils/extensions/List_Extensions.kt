package co.belvirex.app.utils.extensions

fun <T> List<T>.joinToLogString() = "( ${this.joinToString(", ")} )"

/**
 * Embedded quotes are escaped, so a"b is logged as "a\"b".
 */
fun List<String>.joinStringToLogString() = "( ${this.joinToString(", ") {
    "\"${it.replace("\"", "\\\"")}\""
}} )"

fun <T> List<T>.indexOfFirstOrNull(predicate: (T) -> Boolean): Int? = this.indexOfFirst(predicate).let {
    // This return exits indexOfFirstOrNull itself, giving null when nothing matches.
    if (it == -1) return null else it
}

/** Returns `true` if at least one element matches the given [predicate]. */
fun <T> Iterable<T>.containsElement(predicate: (T) -> Boolean): Boolean {
    for (element in this) if (predicate(element)) return true
    return false
}
