/*
 * Maps a null Int to zero and leaves other values unchanged.
 */
package co.belvirex.app.utils.extensions

fun Int?.orZero(): Int = this ?: 0
