package co.belvirex.app.utils.extensions

/**
 * Applies given [action] to this String when is not null and not blank,
 * otherwise invokes given [function]
 *
 */
fun CharSequence?.doIfNotNullOrBlank(
        action: (CharSequence) -> Unit,
        function: (() -> Unit)? = null
) {
    // Whitespace-only text counts as blank and takes the fallback.
    if (this != null && !this.isBlank()) {
        action(this)
    } else {
        function?.invoke()
    }
}

/**
 * Returns this string when is not null and not blank,
 * otherwise returns default String by given [else]
 *
 */
fun CharSequence?.getIfNotBlank(`else`: () -> String) =
        if (this == null || this.isBlank()) `else`() else this
