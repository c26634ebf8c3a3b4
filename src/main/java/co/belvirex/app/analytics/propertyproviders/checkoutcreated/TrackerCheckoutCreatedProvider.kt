/*
 * Extends the checkout-created fields with the checkout's currency code and id, plus a checkout
 * type that the caller supplies rather than one read from the checkout.
 */
package co.belvirex.app.analytics.propertyproviders.checkoutcreated

import co.belvirex.app.analytics.models.CheckoutAnalyticsModel

class TrackerCheckoutCreatedProvider(
    private val checkout: CheckoutAnalyticsModel,
    private val checkoutTypeProperty: String
) : DefaultCheckoutCreatedProvider(checkout) {
    val currencyCode: String? get() = checkout.currencyCode

    val checkoutId: String? get() = checkout.id

    val checkoutType: String? get() = checkoutTypeProperty
}
