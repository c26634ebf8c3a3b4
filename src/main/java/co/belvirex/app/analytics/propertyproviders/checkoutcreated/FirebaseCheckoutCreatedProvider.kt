package co.belvirex.app.analytics.propertyproviders.checkoutcreated

import android.os.Bundle
import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

class FirebaseCheckoutCreatedProvider(
    private val checkout: CheckoutAnalyticsModel,
    private val cartItems: List<CartItemAnalyticsModel>
) : DefaultCheckoutCreatedProvider(checkout), FirebasePropertyProvider {
    /**
     * Titles and ids are paired by position over the items that have an id, so an item with a
     * null handle gives "null" for its own name only.
     */
    override fun buildBundle(): Bundle =
        Bundle().apply {
            val productTitles = cartItems.filter { it.id != null }.map { it.handle }
            val productIds = cartItems.mapNotNull { it.id }

            paymentDueDouble?.let { putDouble("total_price", it) }

            // One key per id, "product_0", "product_1" and so on; a missing title prints as
            // "null".
            productIds.forEachIndexed { index, productId ->
                putString("product_$index", "id: $productId, name: ${productTitles.getOrNull(index)}")
            }

            // Stored as text, not as a number.
            putString("item_count", checkout.productCount.toString())
        }
}
