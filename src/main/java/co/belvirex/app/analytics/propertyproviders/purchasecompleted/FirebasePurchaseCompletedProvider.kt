package co.belvirex.app.analytics.propertyproviders.purchasecompleted

import android.os.Bundle

import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

class FirebasePurchaseCompletedProvider(
    checkout: CheckoutAnalyticsModel,
    private val cartItems: List<CartItemAnalyticsModel>
) : DefaultPurchaseCompletedProvider(checkout), FirebasePropertyProvider {

    override fun buildBundle(): Bundle {
        return Bundle().apply {
            val itemsWithId = cartItems.filter { it.id != null }
            val productNames = itemsWithId.map { it.handle }
            val productIds = cartItems.mapNotNull { it.id }
            val productPrices = itemsWithId.map { it.price?.toDouble() }
            val paymentDue = getPaymentDueDouble()

            // Adds one product_N key per item that has an id, with N counting from 0. The name and
            // price are read at the same index from the same items' lists. A missing entry
            // prints as "null", e.g. "id: 7, name: null, price: null".
            productIds.forEachIndexed { idx, productId ->
                val name = productNames.getOrNull(idx)
                val price = productPrices.getOrNull(idx)
                putString("product_${idx}", "id: ${productId}, name: $name, price: $price")
            }

            // total_price is omitted rather than zeroed when there is no amount due.
            paymentDue?.let { putDouble("total_price", it) }
            // Always written, even when the checkout id is null.
            putString("transaction_id", getCheckoutId())
        }
    }
}
