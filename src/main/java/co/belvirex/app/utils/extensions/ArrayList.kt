/*
 * Removes and returns the first element, or returns null when the list is empty.
 */
package co.belvirex.app.utils.extensions

fun <T> ArrayList<T>.removeFirstOrNull() = try {
    removeAt(0)
} catch (exception: Exception) {
    null
}
