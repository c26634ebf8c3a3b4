/*
 * Runs a product search against an external search service, then turns the returned item ids into
 * full Storefront products through a second lookup by id. searchProducts reads the integration's
 * key and store id, moves the shared page counter, picks a base URL, builds a Retrofit service and
 * starts the call. The returned strategy first wraps that call. When ids arrive, its request is
 * replaced by the product lookup, so cancelling it stops whichever stage is running. The page
 * state lives in the object and is shared by every caller.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.models.instantSearch.InstantSearchResult
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.apiservices.InstantSearchService
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.shopify.buy3.Storefront

object InstantSearchDataSource : SearchDataSourceInterface {

    /**
     * Reported through getPageSize only; the request itself sends the page number, not a page
     * size.
     */
    private var pageSize = 40
    /**
     * Page numbers start at 1 here, so a new search followed by two nextPage calls requests pages
     * 1, 2 and 3.
     */
    private var pageNum: Int = 1

    override fun isEnabled(): Boolean {
        // All four values must be present; searchProducts still re-checks the key and store id and
        // returns null without calling error when one is missing.
        return getInstantSearch()?.enabled == true && getInstantSearch()?.key != null && getInstantSearch()?.getInstantSearchFields()?.storeId != null && getInstantSearch()?.getInstantSearchFields()?.domain != null
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    private fun getInstantSearch() = IntegrationsValues.getIntegration(IntegrationsValues.INSTANT_SEARCH)

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: ((List<Storefront.Product>) -> Unit),
        error: ((Throwable?) -> Unit)?,
    ): CancellableRequest? {
        val instantSearchKey = getInstantSearch()?.key ?: return null
        val instantSearchStoreId = getInstantSearch()?.getInstantSearchFields()?.storeId ?: return null
        // A new search resets to page 1; each nextPage call advances by one.
        pageNum = if (nextPage) {
            pageNum + 1
        } else {
            1
        }
        // One store is served by its own search backend
        val baseUrlForChosenEnv =
            if (ShopifyStoreRepository.checkStore("fnova")) {
                "https://search-backend.example/"
            } else {
                IntegrationsValues.INSTANT_SEARCH.url
            }
        // If createClient gives null, the safe calls below leave request null and runService is
        // never called.
        val client = RetrofitHelper.createClient(baseUrlForChosenEnv)
        val service = client?.create(InstantSearchService::class.java)
        val request = service?.searchProducts(searchTerm, instantSearchStoreId, instantSearchKey, pageNum)
        // The strategy is built before the call starts so that the success callback can swap its
        // request for the product lookup.
        val requestStrategy = CancellableRequestStrategy(CancellableCallAdapter(request))
        request?.runService(success = { result: InstantSearchResult ->
            val ids = result.items.map { inventoryItem ->
                inventoryItem.id.asFullProductId
            }
            requestStrategy.cancellableRequest = CancellableQueryGraphCallAdapter(ShopifyProductsDataSource.findProductsById(
                productsIds = ids, success = { products ->
                    success.invoke(products)
                }
            ) { graphError ->
                error?.invoke(graphError)
            })
        }, error = { throwable ->
            error?.invoke(throwable)
        })
        return requestStrategy
    }
}
