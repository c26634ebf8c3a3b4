/*
 * Builds a Firebase bundle for a product removed from the cart by reading the product model
 * directly, without the shared getters.
 */
package co.belvirex.app.analytics.propertyproviders.removedfromcart

import android.os.Bundle

import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

data class FirebaseRemovedFromCartProvider(
    private val product: ProductAnalyticsModel
) : FirebasePropertyProvider {

    override fun buildBundle(): Bundle {
        return Bundle().apply {
            putString("item_id", product.rawId)
            // Unlike the product-viewed bundle, this always writes item_name, storing null when
            // the handle is null.
            putString("item_name", product.handle)
            // A null price leaves item_price out.
            product.price?.toDouble()?.let {
                putDouble("item_price", it)
            }
        }
    }
}
