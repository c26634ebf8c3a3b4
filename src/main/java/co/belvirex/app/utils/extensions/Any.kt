/*
 * Returns true if the receiver equals any given string, and false for null or when no values are
 * given.
 */
package co.belvirex.app.utils.extensions

fun Any?.equalsToAtLeastOne(vararg values: String): Boolean {
    values.forEach {
        if (it == this) {
            return true
        }
    }
    return false
}
