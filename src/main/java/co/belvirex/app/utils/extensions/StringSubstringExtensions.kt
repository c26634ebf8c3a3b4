/*
 * Strips a leading "women's" or "men's" in any case; "Men's Shirt" becomes " Shirt", keeping the
 * space.
 */
package co.belvirex.app.utils.extensions

fun String.removeGenderPrefix(): String {
    var result = this
    when {
        result.startsWith("women's", ignoreCase = true) -> {
            result = result.substring(7)
        }
        result.startsWith("men's", ignoreCase = true) -> {
            result = result.substring(5)
        }
    }
    return result
}
