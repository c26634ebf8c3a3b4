/*
 * Adds the checkout's currency code to the shared purchase-completed getters for the tracker.
 */
package co.belvirex.app.analytics.propertyproviders.purchasecompleted

import co.belvirex.app.analytics.models.CheckoutAnalyticsModel

class TrackerPurchaseCompletedProvider(
    private val checkout: CheckoutAnalyticsModel
) : DefaultPurchaseCompletedProvider(checkout) {

    fun getCurrencyCode() = checkout.currencyCode
}
