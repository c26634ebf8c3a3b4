package co.belvirex.app.utils.extensions

fun <E> MutableList<E>.addAsFirst(value:E) {
    add(0,value)
}

fun <E> MutableList<E>.removeLast() {
    // A list with zero or one element is left unchanged.
    if (size > 1) {
        removeAt(size - 1)
    }
}

/**
 * Removes and returns an element at the specified [position] from this list,
 * or returns null if the given [position] is outside of the range of valid positions.
 * Valid positions range from 0 to the [List.size] minus one, inclusive.
 *
 * @return The element at the given [position], or null if the given [position] is out of bounds.
 */
fun <T> MutableList<T>.removeAtOrNull(position: Int): T? = try {
    // Any exception from removeAt results in null.
    removeAt(position)
} catch (ex: Exception) {
    null
}
