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
     * Titles and ids are paired by position after nulls are dropped from each list, so an item
     * with a null handle shifts later names.
     */
    override fun buildBundle(): Bundle =
        Bundle().apply {
            val productTitles = cartItems.mapNotNull { it.handle }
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
