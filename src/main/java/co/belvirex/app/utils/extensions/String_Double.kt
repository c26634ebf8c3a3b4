package co.belvirex.app.utils.extensions

import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import java.text.NumberFormat
import java.text.ParseException
import java.util.Currency

/**
 * Converts a string to currency if the string is parsable to a number.
 * It uses the currency code of the shop's payment settings to parse.
 */
fun String.asCurrency(): Double {
    // Parses with the device-locale currency format, with the currency forced to the shop's code;
    // no payment settings gives 0.0.
    return try {
        // The device locale decides the symbols and separators this parser expects.
        BelvirexConfiguration.paymentSettings?.run {
            NumberFormat.getCurrencyInstance().apply {
                currency = Currency.getInstance(currencyCode.name)
            }.parse(this@asCurrency).toDouble()
        }
    } catch (e: ParseException) {
        Logger.logError(
            "Number Format Exception", e.message.orEmpty(), e
        )
        // Only parse failures are caught and logged, and they give 0.0, just like missing payment
        // settings.
        null
    }.orZero()
}
