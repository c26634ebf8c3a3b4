/*
 * Exposes a checkout's id, and its payment due converted to a double, which is null when no
 * payment due is set.
 */
package co.belvirex.app.analytics.propertyproviders.purchasecompleted

import co.belvirex.app.analytics.models.CheckoutAnalyticsModel

open class DefaultPurchaseCompletedProvider(
    private val checkout: CheckoutAnalyticsModel
) {

    fun getCheckoutId() = checkout.id

    fun getPaymentDueDouble() = checkout.paymentDue?.toDouble()
}
