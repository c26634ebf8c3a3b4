package co.belvirex.app.utils.helpers

/**
 * Runs block with the given values when none of them is null. Returns the block's result, or null
 * when a value is missing.
 */
inline fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

/**
 * As with two values, a null result means either a missing value or a block that returned null.
 */
inline fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
    if (a != null && b != null && c != null) block(a, b, c) else null

inline fun <A : Any, B : Any, C : Any, D : Any, R> safeLet(a: A?, b: B?, c: C?, d: D?, block: (A, B, C, D) -> R): R? =
    if (a != null && b != null && c != null && d != null) block(a, b, c, d) else null

/**
 * The JvmName avoids a JVM clash with the two-value top-level safeLet, which compiles to the same
 * signature.
 */
@JvmName("safeLetOnReceiver")
inline fun <A : Any, B : Any, R> A?.safeLet(b: B?, block: (A, B) -> R): R? = safeLet(this, b, block)
