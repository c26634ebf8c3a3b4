/*
 * Declares the analytics events the app reports, from setup and user identity through browsing,
 * cart and checkout steps. Every method has an empty default body, so an implementation overrides
 * only the events its backend records, and the rest do nothing. Callers can therefore send each
 * event to several managers without checking which ones support it.
 */
package co.belvirex.app.analytics.managers

import android.content.Context

import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.app.analytics.models.CollectionAnalyticsModel
import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.models.VariantAnalyticsModel

interface AnalyticsManager {

    fun setup(context: Context, appId: String, appLauncherSource: String?) {}
    fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {}
    fun clearUserData() {}

    fun trackCollectionViewed(collection: CollectionAnalyticsModel) {}
    fun trackProductViewed(product: ProductAnalyticsModel, collectionId: String?) {}
    fun trackProductSearched(searchQuery: String) {}
    fun trackAddedToCart(product: ProductAnalyticsModel, variant: VariantAnalyticsModel) {}
    fun trackRemovedFromCart(product: ProductAnalyticsModel) {}
    fun trackCheckoutCreated(checkout: CheckoutAnalyticsModel, checkoutType: String, cartItems: List<CartItemAnalyticsModel>) {}
    fun trackPurchaseCompleted(checkout: CheckoutAnalyticsModel, cartItems: List<CartItemAnalyticsModel>) {}
    fun trackDiscountApplied(code: String) {}
    fun addedShippingInfo() {}
    fun addedPaymentInfo() {}

}
