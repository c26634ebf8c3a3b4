/*
 * Gives a null-to-zero default and a scale-insensitive zero test, so 0.00 counts as zero.
 */
package co.belvirex.app.utils.extensions

import java.math.BigDecimal

fun BigDecimal?.orZero(): BigDecimal = this ?: BigDecimal.ZERO

fun BigDecimal.isZero() = compareTo(BigDecimal.ZERO) == 0
