/*
 * Parses the string with the shared simpleDateFormat into a non-null Date.
 */
package co.belvirex.app.utils.extensions

import java.util.Date

val String.asDatetime: Date
    get() = simpleDateFormat.parse(this)
