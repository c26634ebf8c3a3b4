/*
 * Adds the product type and the chosen variant's name, id and price to the base added-to-cart
 * fields; each getter reads the models on every access, and a missing variant price stays null.
 */
package co.belvirex.app.analytics.propertyproviders.addedtocart

import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.analytics.models.VariantAnalyticsModel

class TrackerAddedToCartProvider(
    private val product: ProductAnalyticsModel,
    private val variant: VariantAnalyticsModel
) : DefaultAddedToCartProvider(
    product = product
) {
    val productType: String? get() = product.type
    val variantName: String? get() = variant.name
    val variantId: String? get() = variant.rawId
    val variantPrice: Double? get() = variant.price?.toDouble()
}
