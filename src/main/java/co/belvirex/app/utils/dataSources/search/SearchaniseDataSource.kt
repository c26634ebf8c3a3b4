/*
 * Searches products through the Searchanise service and resolves the hits to Storefront products
 * by id. searchProducts checks the key and URL, turns the shared page counter into a start offset,
 * and starts a Retrofit call whose success hands the hits to fetchProductsById. The returned
 * strategy starts out wrapping that call. Once hits arrive, its request is replaced by the product
 * lookup, so cancelling stops the stage in progress.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.models.searchanise.SearchaniseSearchResponse
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.apiservices.SearchaniseService
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.shopify.buy3.Storefront

object SearchaniseDataSource : SearchDataSourceInterface {

    private var pageSize = 10
    /**
     * A zero-based page index, which getSearchStartIndex turns into an item offset.
     */
    private var pageNum: Int = 0

    override fun getPageSize(): Int = pageSize

    override fun isEnabled(): Boolean = getIntegration()?.enabled == true

    private fun getIntegration(): Integration? =
        IntegrationsValues.getIntegration(IntegrationsValues.SEARCHANISE)

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (products: List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        val key: String? = getIntegration()?.key
        val url: String = IntegrationsValues.SEARCHANISE.url

        // With a missing or blank key, the caller gets an error callback and null, and the page
        // counter is left unchanged.
        return if (key.isNullOrBlank() || url.isBlank()) {
            error?.invoke(Exception("Failed to search products"))
            null
        } else {
            val startIndex = getSearchStartIndex(nextPage)

            var requestStrategy: CancellableRequestStrategy? = null
            val service = RetrofitHelper.createClient(url)
                .create(SearchaniseService::class.java)
            val request =
                service.searchProducts(key, searchTerm, startIndex, getPageSize().toString())

            // The lambda captures the variable itself, so the swap reaches the strategy that is
            // assigned after this call.
            request.runService(success = { searchResults: SearchaniseSearchResponse ->
                requestStrategy?.cancellableRequest =
                    fetchProductsById(searchResults, success, error)
            }, error = error)
            requestStrategy = CancellableRequestStrategy(CancellableCallAdapter(request))
            return requestStrategy
        }
    }

    /**
     * Advances or resets the page counter and returns the item offset as a string. With a page
     * size of 10, a new search gives 0, and two further pages give 10 and 20.
     */
    private fun getSearchStartIndex(nextPage: Boolean): String {
        pageNum = if (nextPage) {
            pageNum + 1
        } else {
            0
        }
        return (pageNum * getPageSize()).toString()
    }

    private fun fetchProductsById(
        searchResults: SearchaniseSearchResponse,
        success: (products: List<Storefront.Product>) -> Unit,
        failure: ((Throwable?) -> Unit)?
    ): CancellableRequest {
        val ids = getProductIds(searchResults)
        return CancellableQueryGraphCallAdapter(
            ShopifyProductsDataSource.findProductsById(
                productsIds = ids,
                success = success
            ) { error ->
                failure?.invoke(error)
            }
        )
    }

    /**
     * Hits without a product id are dropped, so the lookup can ask for fewer products than the
     * search returned.
     */
    private fun getProductIds(searchResults: SearchaniseSearchResponse): List<String> {
        return searchResults.items
            .mapNotNull { searchaniseSearchHit ->
                searchaniseSearchHit.productId?.asFullProductId
            }
    }
}
