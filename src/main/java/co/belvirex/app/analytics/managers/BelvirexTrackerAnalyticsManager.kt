/*
 * Forwards app analytics to BelvirexTrackerAPI, and setup must run first to obtain the tracker.
 * For most events a property provider is built from the analytics models, and its fields are
 * passed to the matching tracker method. Collection views pass the model's id and title directly.
 * Removal, search, discount, shipping and payment events are not overridden, so they fall back to
 * the interface's no-op defaults.
 */
package co.belvirex.app.analytics.managers

import android.content.Context

import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.app.analytics.models.CollectionAnalyticsModel
import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.models.VariantAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.addedtocart.TrackerAddedToCartProvider
import co.belvirex.app.analytics.propertyproviders.checkoutcreated.TrackerCheckoutCreatedProvider
import co.belvirex.app.analytics.propertyproviders.productviewed.TrackerProductViewedProvider
import co.belvirex.app.analytics.propertyproviders.purchasecompleted.TrackerPurchaseCompletedProvider

import com.belvirex.tracker.metrics.BelvirexTrackerAPI

class BelvirexTrackerAnalyticsManager : AnalyticsManager {

    /**
     * Stays null until setup, so events sent earlier are skipped by the null-safe calls rather
     * than failing.
     */
    private var tracker: BelvirexTrackerAPI? = null

    override fun setup(context: Context, appId: String, appLauncherSource: String?) {
        // Passes the application context rather than the caller's possibly short-lived one.
        tracker = BelvirexTrackerAPI.getInstance(context.applicationContext, appId, appLauncherSource)
    }

    /**
     * Only the Shopify user id reaches the tracker; the email is not passed on.
     */
    override fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {
        tracker?.setShopifyUserId(shopifyUserId)
    }

    override fun clearUserData() {
        // Passing null resets the user id that setupLoggedInUser set.
        tracker?.setShopifyUserId(null)
    }

    override fun trackAddedToCart(product: ProductAnalyticsModel, variant: VariantAnalyticsModel) {
        val propertyProvider = TrackerAddedToCartProvider(product, variant)

        tracker?.trackAddedToCart(
            propertyProvider.productRawId,
            propertyProvider.productTitle,
            propertyProvider.productType,
            propertyProvider.variantId,
            propertyProvider.variantName,
            propertyProvider.variantPrice
        )
    }

    override fun trackCheckoutCreated(checkout: CheckoutAnalyticsModel, checkoutType: String, cartItems: List<CartItemAnalyticsModel>) {
        // The provider turns the checkout into currency, amount due as a double, type and id, in
        // the order trackCheckoutCreated takes them.
        val propertyProvider = TrackerCheckoutCreatedProvider(checkout, checkoutType)

        tracker?.trackCheckoutCreated(
            propertyProvider.currencyCode,
            propertyProvider.paymentDueDouble,
            propertyProvider.checkoutType,
            propertyProvider.checkoutId
        )
    }

    override fun trackPurchaseCompleted(checkout: CheckoutAnalyticsModel, cartItems: List<CartItemAnalyticsModel>) {
        val propertyProvider = TrackerPurchaseCompletedProvider(checkout)

        tracker?.trackPurchaseCompleted(
            propertyProvider.getCheckoutId(),
            propertyProvider.getCurrencyCode(),
            propertyProvider.getPaymentDueDouble()
        )
    }

    override fun trackCollectionViewed(collection: CollectionAnalyticsModel) {
        tracker?.trackCollectionViewed(collection.id, collection.title)
    }

    override fun trackProductViewed(product: ProductAnalyticsModel, collectionId: String?) {
        val propertyProvider = TrackerProductViewedProvider(product, collectionId)

        tracker?.trackProductViewed(
            propertyProvider.collectionId,
            propertyProvider.getProductRawId(),
            propertyProvider.getProductTitle(),
            propertyProvider.getProductType(),
            propertyProvider.getProductPriceDouble()
        )
    }

}
