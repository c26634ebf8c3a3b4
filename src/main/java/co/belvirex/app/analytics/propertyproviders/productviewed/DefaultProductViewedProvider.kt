/*
 * Exposes a product model's raw id, title and price for product-viewed analytics; each getter is
 * open so subclasses can override it, and a null price stays null.
 */
package co.belvirex.app.analytics.propertyproviders.productviewed

import co.belvirex.app.analytics.models.ProductAnalyticsModel

open class DefaultProductViewedProvider(
    private val product: ProductAnalyticsModel
) {

    open fun getProductRawId() = product.rawId

    open fun getProductTitle() = product.title

    open fun getProductPriceDouble() = product.price?.toDouble()
}
