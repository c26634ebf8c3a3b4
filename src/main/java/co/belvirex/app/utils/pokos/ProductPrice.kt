/*
 * Pairs a Storefront product with a promo banner config that may be null.
 */
package co.belvirex.app.utils.pokos

import co.belvirex.app.models.promobanner.PromoBannerConfig
import com.shopify.buy3.Storefront

data class ProductPrice(
    val product: Storefront.Product,
    val promoBannerConfig: PromoBannerConfig?
)
