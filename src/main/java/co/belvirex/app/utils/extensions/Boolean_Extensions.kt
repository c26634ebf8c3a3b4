/*
 * Gives defaults for nullable Booleans, mapping null to true or to false.
 */
package co.belvirex.app.utils.extensions

fun Boolean?.orTrue(): Boolean = this ?: true

fun Boolean?.orFalse(): Boolean = this ?: false
