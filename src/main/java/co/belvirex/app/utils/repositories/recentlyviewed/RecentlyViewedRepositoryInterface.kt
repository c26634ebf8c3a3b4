/*
 * Contract for storing a viewed variant and fetching recently viewed products asynchronously
 * through success and failure callbacks.
 */
package co.belvirex.app.utils.repositories.recentlyviewed

import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.shopify.buy3.Storefront

interface RecentlyViewedRepositoryInterface {
    fun saveItem(variant: Storefront.ProductVariant)
    fun getItems(success: (List<ProductWithVariantId>) -> Unit, failure: (Throwable) -> Unit)
}
