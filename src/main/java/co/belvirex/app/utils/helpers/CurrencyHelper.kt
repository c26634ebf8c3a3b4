/*
 * Formats an optional amount as currency text, with null treated as zero.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.utils.extensions.getAsCurrency

import java.math.BigDecimal

object CurrencyHelper {

    fun getAsCurrency(value: BigDecimal?): String? {
        return (value ?: BigDecimal.ZERO).getAsCurrency()
    }

}
