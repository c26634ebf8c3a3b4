package co.belvirex.app.utils.extensions

import co.belvirex.app.utils.BelvirexConfiguration

import java.text.NumberFormat
import java.util.Currency

/**
 * Convert double to local currency format. Uses payment settings from Shopify.
 *
 * @return Localized currency string, or null if no payment settings are available.
 */
val Double.asCurrency: String?
    get() = BelvirexConfiguration.paymentSettings?.let { paymentSettings ->
        NumberFormat.getCurrencyInstance().also {
            // Currency.getInstance throws for a code name it does not recognise; the number format
            // still follows the default locale.
            it.currency = Currency.getInstance(paymentSettings.currencyCode.name)
        }.format(this)
    }

/**
 * Returns value from Optional Double or fallback value
 *
 * @param fallback value to return if receiver is null
 * @return Non nullable Double
 */
infix fun Double?.orElse(fallback: Double): Double = this ?: fallback

/**
 * Same as orElse(0.0).
 */
fun Double?.orZero(): Double = this ?: 0.0
