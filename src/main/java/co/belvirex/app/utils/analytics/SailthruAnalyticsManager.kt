package co.belvirex.app.utils.analytics

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import co.belvirex.app.utils.analytics.constants.AnalyticsParameters
import co.belvirex.app.utils.extensions.shopify.getShopUrl
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.sailthru.Sailthru
import com.belmenia.sdk.Purchase
import com.belmenia.sdk.PurchaseItem
import org.json.JSONObject
import java.net.URI

/**
 * Client for the Sailthru integration. Everything goes through the Sailthru wrapper, which is
 * null until Sailthru has been started and enabled, and then nothing is sent.
 */
class SailthruAnalyticsManager : AnalyticsInterface {

    override fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {
        Sailthru.getInstance()?.setUserEmail(userEmail)
    }

    /**
     * Every event is logged under its title; collection views, cart changes and purchases are also
     * sent as Sailthru collection views, abandoned carts and purchases of the current cart.
     */
    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {
        // Until the wrapper exists nothing is sent, not even the plain event.
        val sailthru = Sailthru.getInstance() ?: return
        sailthru.logEvent(event.title, customAttributes?.let { JSONObject(it) })
        when (event) {
            // Collection views need the stored email. Without one, only the plain event is logged.
            AnalyticsEvents.COLLECTION_VIEWED -> UserRepository.getUserEmail()?.let { email ->
                sailthru.logCollectionViewed(email, customAttributes?.get(AnalyticsParameters.COLLECTION_TITLE).orEmpty(), customAttributes?.get(AnalyticsParameters.COLLECTION_ID).orEmpty())
            }
            // Adding and removing both send the whole current cart, not just the item that
            // changed.
            AnalyticsEvents.ADDED_TO_CART, AnalyticsEvents.REMOVE_FROM_CART -> sailthru.logAbandonedCart(cartPurchase())
            // The purchase is built from the cart as it stands at the moment of this call.
            AnalyticsEvents.PURCHASE_COMPLETED -> sailthru.logPurchase(cartPurchase())
            else -> {}
        }
    }

    override fun subscribeToBIS(variantId: String) {
        // With no stored email, no back-in-stock subscription is made.
        val email = UserRepository.getUserEmail() ?: return
        Sailthru.getInstance()?.subscribeToBIS(variantId, email)
    }

    /**
     * The cart's items, priced in cents.
     */
    private fun cartPurchase() = Purchase(ArrayList(CartRepository.products.map { it.asPurchaseItem() }))

    /**
     * The price moves two places to cents, so 19.99 becomes 1999. toInt drops any finer fraction.
     */
    private fun CartItem.asPurchaseItem() = PurchaseItem(
        count,
        product.title.orEmpty(),
        getPrice().movePointRight(2).toInt(),
        RawIdHelper.rawId(variant),
        URI(product.getShopUrl())
    )
}
