/*
 * Base added-to-cart source that copies the product's raw id and title once, at construction, as
 * values subclasses may override.
 */
package co.belvirex.app.analytics.propertyproviders.addedtocart

import co.belvirex.app.analytics.models.ProductAnalyticsModel

open class DefaultAddedToCartProvider(
    product: ProductAnalyticsModel
) {
    open val productRawId: String? = product.rawId
    open val productTitle: String? = product.title
}
