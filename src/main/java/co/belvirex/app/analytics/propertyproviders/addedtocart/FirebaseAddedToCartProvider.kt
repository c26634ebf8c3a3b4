/*
 * Builds the Bundle for an added-to-cart event from the inherited product id and title plus the
 * product's price.
 */
package co.belvirex.app.analytics.propertyproviders.addedtocart

import android.os.Bundle
import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

class FirebaseAddedToCartProvider(
    private val product: ProductAnalyticsModel
) : DefaultAddedToCartProvider(product), FirebasePropertyProvider {
    override fun buildBundle(): Bundle =
        Bundle().apply {
            putString("item_id", productRawId)
            putString("item_name", productTitle)
            // A null price leaves item_price out of the Bundle rather than writing a zero.
            product.price?.let { price ->
                putDouble("item_price", price.toDouble())
            }
        }
}
