/*
 * Builds a Firebase bundle for a viewed product from the shared getters and the model's handle,
 * leaving out a key when its value is absent.
 */
package co.belvirex.app.analytics.propertyproviders.productviewed

import android.os.Bundle

import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

class FirebaseProductViewedProvider(
    private val product: ProductAnalyticsModel
) : DefaultProductViewedProvider(product), FirebasePropertyProvider {

    override fun buildBundle(): Bundle {
        return Bundle().apply {
            putString("item_id", getProductRawId())
            // The name comes from the handle, not from getProductTitle, and a null handle leaves
            // item_name out.
            product.handle?.let {
                putString("item_name", it)
            }
            // A null price adds no item_price key.
            getProductPriceDouble()
                ?.let { putDouble("item_price", it) }
        }
    }
}
