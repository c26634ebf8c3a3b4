/*
 * Joins only non-null, non-blank params, so ("a", null, " ", "b") yields "a, b".
 */
package co.belvirex.app.utils.extensions

fun String.Companion.joinIfNotNullOrBlank(
        vararg params: String?,
        separator: String = ", "
): String {
    return arrayListOf<String>().apply {
        params.forEach {
            if (!it.isNullOrBlank()) add(it)
        }
    }.joinToString(separator)
}
