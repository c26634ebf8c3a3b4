/*
 * Base checkout-created source giving the payment due as a double, converted on every read and
 * null when the checkout has none.
 */
package co.belvirex.app.analytics.propertyproviders.checkoutcreated

import co.belvirex.app.analytics.models.CheckoutAnalyticsModel

open class DefaultCheckoutCreatedProvider(
    private val checkout: CheckoutAnalyticsModel
) {
    open val paymentDueDouble: Double?
        get() = checkout.paymentDue?.toDouble()
}
