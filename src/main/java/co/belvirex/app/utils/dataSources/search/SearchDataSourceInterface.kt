/*
 * The contract shared by the search backends: whether a backend is usable, its page size, and a
 * paged, cancellable product search that reports through callbacks.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import com.shopify.buy3.Storefront

interface SearchDataSourceInterface {
    fun isEnabled(): Boolean

    fun getPageSize(): Int

    fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (products: List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest?
}
