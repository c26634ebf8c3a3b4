/*
 * Adds the product type and an optional collection id to the shared product-viewed getters for the
 * tracker.
 */
package co.belvirex.app.analytics.propertyproviders.productviewed

import co.belvirex.app.analytics.models.ProductAnalyticsModel

class TrackerProductViewedProvider(
    private val product: ProductAnalyticsModel,
    val collectionId: String?
) : DefaultProductViewedProvider(product) {

    fun getProductType() = product.type
}
