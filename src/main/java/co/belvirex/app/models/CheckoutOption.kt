/*
 * Pairs a checkout navigation choice with a payment type as one value.
 */
package co.belvirex.app.models

import co.belvirex.app.utils.enums.CheckoutNavigation
import co.belvirex.app.utils.enums.PaymentType

data class CheckoutOption(
    val checkoutNavigation: CheckoutNavigation,
    val paymentType: PaymentType
)
