/*
 * Maps app analytics events onto Firebase Analytics event names. setup stores the
 * FirebaseAnalytics instance. Each overridden event then builds a provider from its models, and
 * the provider turns them into a Bundle through buildBundle. logEvent sends the event name with
 * that bundle. Shipping and payment steps are logged by name alone, while collection views and
 * user setup are not overridden, so they do nothing here.
 */
package co.belvirex.app.analytics.managers

import android.content.Context

import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.app.analytics.models.CollectionAnalyticsModel
import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.models.VariantAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider
import co.belvirex.app.analytics.propertyproviders.addedtocart.FirebaseAddedToCartProvider
import co.belvirex.app.analytics.propertyproviders.checkoutcreated.FirebaseCheckoutCreatedProvider
import co.belvirex.app.analytics.propertyproviders.discountapplied.FirebaseDiscountAppliedProvider
import co.belvirex.app.analytics.propertyproviders.productsearched.FirebaseProductSearchedProvider
import co.belvirex.app.analytics.propertyproviders.productviewed.FirebaseProductViewedProvider
import co.belvirex.app.analytics.propertyproviders.purchasecompleted.FirebasePurchaseCompletedProvider
import co.belvirex.app.analytics.propertyproviders.removedfromcart.FirebaseRemovedFromCartProvider

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsManager : AnalyticsManager {

    /**
     * Stays null until setup, and while it is null, trackEvent's null-safe call drops every event.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun setup(context: Context, appId: String, appLauncherSource: String?) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }

    override fun trackAddedToCart(product: ProductAnalyticsModel, variant: VariantAnalyticsModel) {
        // Only the product feeds the bundle; the variant argument is not given to the provider.
        trackEvent("add_to_cart", FirebaseAddedToCartProvider(product))
    }

    override fun trackRemovedFromCart(product: ProductAnalyticsModel) {
        trackEvent("remove_from_cart", FirebaseRemovedFromCartProvider(product))
    }

    override fun trackCheckoutCreated(checkout: CheckoutAnalyticsModel, checkoutType: String, cartItems: List<CartItemAnalyticsModel>) {
        // Builds the bundle from the checkout and cart items rather than from checkoutType, unlike
        // the tracker manager.
        trackEvent("checkout_initiated", FirebaseCheckoutCreatedProvider(checkout, cartItems))
    }

    override fun trackPurchaseCompleted(checkout: CheckoutAnalyticsModel, cartItems: List<CartItemAnalyticsModel>) {
        trackEvent("purchase_completed", FirebasePurchaseCompletedProvider(checkout, cartItems))
    }

    override fun trackDiscountApplied(code: String) {
        trackEvent("discount_applied", FirebaseDiscountAppliedProvider(code))
    }

    /**
     * Logged with no provider, so logEvent receives a null bundle and the event carries no
     * parameters.
     */
    override fun addedShippingInfo() {
        trackEvent("added_shipping_info")
    }

    override fun addedPaymentInfo() {
        trackEvent("added_payment_info")
    }

    /**
     * collectionId is not used here, so view_item carries only product data.
     */
    override fun trackProductViewed(product: ProductAnalyticsModel, collectionId: String?) {
        trackEvent("view_item", FirebaseProductViewedProvider(product))
    }

    override fun trackProductSearched(searchQuery: String) {
        trackEvent("view_search_results", FirebaseProductSearchedProvider(searchQuery))
    }

    /**
     * propertyProvider defaults to null for events with no parameters; a provider is asked for its
     * Bundle only at send time.
     */
    private fun trackEvent(eventName: String, propertyProvider: FirebasePropertyProvider? = null) {
        firebaseAnalytics?.logEvent(eventName, propertyProvider?.buildBundle())
    }

}
