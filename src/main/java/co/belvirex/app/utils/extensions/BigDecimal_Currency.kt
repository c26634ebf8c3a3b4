/*
 * Formats the amount in the default locale's currency format using the configured currency code,
 * or returns null when payment settings are unset.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.utils.BelvirexConfiguration
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

fun BigDecimal.getAsCurrency() = BelvirexConfiguration.paymentSettings?.let { paymentSettings ->
    NumberFormat.getCurrencyInstance().apply {
        currency = Currency.getInstance(paymentSettings.currencyCode.name)
    }.format(this)
}
