/*
 * Pairs a Storefront product with an optional chosen variant and a favorite flag.
 */
package co.belvirex.app.models.app

import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.shopify.buy3.Storefront

data class ProductWithVariant(
    var product: Storefront.Product,
    var variant: Storefront.ProductVariant? = null,
    var favorite: Boolean = false
) {
    /**
     * Overloads rather than overrides equals, so collections and == ignore it; matches only when
     * both product raw ids and the variant raw id agree, and gives false whenever variant is null.
     */
    fun equals(favoriteProduct: ProductWithVariantId): Boolean {
        return if (variant != null) {
            RawIdHelper.rawId(product) == RawIdHelper.rawId(favoriteProduct.product)
                    && RawIdHelper.rawId(variant!!) == favoriteProduct.variantId
        } else false
    }
}
