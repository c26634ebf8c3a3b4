/*
 * Searches products directly through the Storefront GraphQL API, paging by cursor. searchProducts
 * clears the cursor on a new search and sends it with the query. From each result it stores the
 * last edge's cursor, so the next page continues from there. The cursor is object state shared
 * across calls.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.dataSources.shopify.products.ProductQueries
import co.belvirex.app.utils.extensions.shopify.products
import com.shopify.buy3.Storefront

object ShopifySearchDataSource : SearchDataSourceInterface {

    private var enabled = true
    private var pageSize = 8
    var cursor: String? = null

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Becomes false after a page with no edges, because the stored cursor is then null.
     */
    val canFetchMoreResults: Boolean
        get() {
            return !cursor.isNullOrBlank()
        }

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (products: List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?,
    ): CancellableRequest? {
        // Asking for more with no cursor completes at once with an empty list and sends no
        // request, which lets callers stop paging.
        if (nextPage && !canFetchMoreResults) {
            success.invoke(emptyList())
            return null
        }
        // A new search starts again from the first page
        if (!nextPage) {
            cursor = null
        }
        val after: String? = cursor
        val call = ShopifyHelper.observableCall(
            query = ProductQueries.searchProductsQuery(
                productQuery = searchTerm,
                productLimit = getPageSize(),
                cursor = after
            ), success = { data ->
                val page = data.products
                cursor = page.edges.lastOrNull()?.cursor
                success.invoke(page.products)
            },
            failure = { graphError ->
                error?.invoke(graphError)
            }
        )
        return CancellableQueryGraphCallAdapter(call)
    }
}
