/*
 * Keeps the amount as a string. Both getters return null when it is null and throw
 * NumberFormatException on text that is not a number.
 */
package co.belvirex.app.models.checkout

import co.belvirex.app.utils.extensions.getAsCurrency
import java.math.BigDecimal

data class Money(
    var amount: String? = null,
    var currencyCode: String? = null
) {
    fun getAmountAsDecimal(): BigDecimal? = amount?.toBigDecimal()
    fun getAmountAsCurrency(): String? = amount?.toBigDecimal()?.getAsCurrency()
}
