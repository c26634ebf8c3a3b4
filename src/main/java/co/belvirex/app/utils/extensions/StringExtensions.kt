package co.belvirex.app.utils.extensions

/**
 * Returns `true` if this String contains any of the specified values as a substring.
 */
fun String?.containsAny(values: Array<String>, ignoreCase: Boolean = false): Boolean {
    // A null receiver never matches, and an empty values array returns false.
    for (value in values) {
        // ignoreCase applies to every value, and the first match returns without checking the
        // rest.
        if (this?.contains(
                other = value,
                ignoreCase = ignoreCase
            ) == true
        ) return true
    }
    return false
}
