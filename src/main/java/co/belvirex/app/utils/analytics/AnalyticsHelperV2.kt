/*
 * Forwards app analytics events to every enabled analytics integration through one shared entry
 * point. Each public method turns its Shopify or checkout inputs into analytics models once, then
 * hands them to each manager through a single private dispatch loop. The manager list is built on
 * first use and kept for the object's lifetime. Checkout and purchase events also attach a
 * snapshot of the current cart.
 */
package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.analytics.managers.AnalyticsManager
import co.belvirex.app.analytics.managers.FirebaseAnalyticsManager
import co.belvirex.app.analytics.managers.BelvirexTrackerAnalyticsManager
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.shopify.toCollectionAnalyticsModel
import co.belvirex.app.utils.extensions.shopify.toProductAnalyticsModel
import co.belvirex.app.utils.extensions.shopify.toVariantAnalyticsModel
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface

import com.shopify.buy3.Storefront

class AnalyticsHelperV2(
    private val preferencesHelper: PreferencesHelperInterface,
    private val cartRepository: CartRepositoryInterface
) {

    // One manager per enabled analytics integration; unknown integrations are skipped
    private val clients: List<AnalyticsManager> by lazy {
        // Because this runs inside the lazy block, the enabled integrations are read only on the
        // first event. Integrations enabled or disabled later are not picked up by this instance.
        mutableListOf<AnalyticsManager>().apply {
            IntegrationsValues.getEnabledAnalyticsIntegrations().forEach {
                // An integration is matched by comparing its name to the enum's string value.
                val manager = when (it.name) {
                    IntegrationsValues.FIREBASE_ANALYTICS.value -> FirebaseAnalyticsManager()
                    IntegrationsValues.BELVIREX_TRACKER.value -> BelvirexTrackerAnalyticsManager()
                    else -> null
                }
                manager?.let { add(manager) }
            }
        }
    }

    fun setup(context: Context, appId: String) {
        // When no launcher source is stored, null is passed on to each manager's setup.
        val appLauncherSource = preferencesHelper.getAppLauncherSource()?.value
        trackEvent { manager -> manager.setup(context, appId, appLauncherSource) }
    }

    fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {
        trackEvent { manager ->
            manager.setupLoggedInUser(userEmail, shopifyUserId)
        }
    }

    fun clearUserData() {
        trackEvent { manager ->
            manager.clearUserData()
        }
    }

    fun trackAddedToCart(product: Storefront.Product, variant: Storefront.ProductVariant) {
        // The models are converted before dispatch, so every manager receives the same model
        // objects instead of converting the product once per manager.
        val productModel = product.toProductAnalyticsModel()
        val variantModel = variant.toVariantAnalyticsModel()
        trackEvent { manager ->
            manager.trackAddedToCart(productModel, variantModel)
        }
    }

    fun trackRemovedFromCart(product: Storefront.Product) {
        val productModel = product.toProductAnalyticsModel()
        trackEvent { manager ->
            manager.trackRemovedFromCart(productModel)
        }
    }

    fun trackCheckoutCreated(
        checkout: Checkout,
        checkoutType: String
    ) {
        val checkoutModel = checkout.toCheckoutAnalyticsModel()
        // The cart is read at call time, so the event reflects the repository's contents at that
        // moment. An empty cart yields an empty list.
        val cartItems = getCartItems()
        trackEvent {
            it.trackCheckoutCreated(checkoutModel, checkoutType, cartItems)
        }
    }

    fun trackPurchaseCompleted(checkout: Checkout) {
        val checkoutModel = checkout.toCheckoutAnalyticsModel()
        val cartItems = getCartItems()
        trackEvent { it.trackPurchaseCompleted(checkoutModel, cartItems) }
    }

    fun trackDiscountApplied(code: String) {
        trackEvent { it.trackDiscountApplied(code) }
    }

    fun addedShippingInfo() {
        trackEvent { it.addedShippingInfo() }
    }

    fun addedPaymentInfo() {
        trackEvent { it.addedPaymentInfo() }
    }

    fun trackCollectionViewed(collection: Storefront.Collection) {
        val collectionModel = collection.toCollectionAnalyticsModel()
        trackEvent { it.trackCollectionViewed(collectionModel) }
    }

    fun trackProductViewed(product: Storefront.Product, collectionId: String?) {
        val productModel = product.toProductAnalyticsModel()
        trackEvent { it.trackProductViewed(productModel, collectionId) }
    }

    fun trackProductSearched(searchQuery: String) {
        trackEvent { it.trackProductSearched(searchQuery) }
    }

    /**
     * Calls the action once for each manager, in the order the managers were added. With no
     * enabled integrations, nothing happens.
     */
    private fun trackEvent(action: (AnalyticsManager) -> Unit) {
        clients.forEach { manager ->
            action(manager)
        }
    }

    /**
     * Builds a new list with one analytics model per product in the repository.
     */
    private fun getCartItems() =
        cartRepository.products.map { it.toCartItemAnalyticsModel() }
}
