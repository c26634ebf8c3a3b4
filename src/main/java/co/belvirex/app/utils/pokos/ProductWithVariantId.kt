/*
 * Pairs a Storefront product with a variant id string and is marked Serializable.
 */
package co.belvirex.app.utils.pokos

import com.shopify.buy3.Storefront
import java.io.Serializable

data class ProductWithVariantId(
    val product: Storefront.Product,
    val variantId: String
): Serializable
