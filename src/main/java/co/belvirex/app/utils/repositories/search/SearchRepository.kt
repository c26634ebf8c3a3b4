/*
 * Runs paged product searches through whichever search data source is enabled, and keeps the
 * accumulated results and the loading state in LiveData. Repeating the last term fetches the next
 * page and appends it, while a new term starts over and replaces the list. A page shorter than the
 * data source's page size stops further loading for that term. After that, repeated calls return
 * the cached list without making a request. clearSearch resets the term, the list and the paging
 * flag, so the next call starts fresh.
 */
package co.belvirex.app.utils.repositories.search

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableDummyRequestAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.AlgoliaDataSource
import co.belvirex.app.utils.dataSources.search.AlgoliaUrbanPlanetDataSource
import co.belvirex.app.utils.dataSources.search.InstantSearchDataSource
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.app.utils.dataSources.search.SearchaniseDataSource
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource

import com.shopify.buy3.Storefront.Product

object SearchRepository: SearchRepositoryInterface {
    override val productsLiveData = MutableLiveData<List<Product?>>()
    private val isLoadingLiveData = MutableLiveData<Boolean>()
    private var currentSearchTerm: String? = null
    /**
     * These enabled flags, and the store check below, are read once when the object is
     * initialised.
     */
    private var isInstantSearchEnabled = InstantSearchDataSource.isEnabled()
    private var isAlgoliaEnabled = AlgoliaDataSource.isEnabled()
    private val isUrbanPlanet = BelvirexConfiguration.app?.shopifyStore == "urbanplanet"
    private var isUrbanPlanetAlgoliaEnabled = AlgoliaUrbanPlanetDataSource.isEnabled()
    private var isSearchaniseEnabled = SearchaniseDataSource.isEnabled()
    private var canLoadMoreItems = true


    // The provider of the search data. If no other data source is enabled the ShopifySearchDataSource will be used as default.
    override val dataSource: SearchDataSourceInterface
        get() =
            when {
                isInstantSearchEnabled -> InstantSearchDataSource
                // The Urban Planet Algolia source is chosen only when its flag is on and the
                // configured store is urbanplanet.
                !isInstantSearchEnabled && isUrbanPlanetAlgoliaEnabled && isUrbanPlanet -> AlgoliaUrbanPlanetDataSource
                !isInstantSearchEnabled && isAlgoliaEnabled -> AlgoliaDataSource
                isSearchaniseEnabled -> SearchaniseDataSource
                else -> ShopifySearchDataSource
            }

    /**
     * @param searchTerm the search query
     * @return a request for the products of the given [searchTerm] that can be cancelled
     */
    override fun searchProducts(
            searchTerm: String,
            success: (List<Product?>) -> Unit,
            error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // The searchTerm being different than the current term indicates that this is a new-search
        val isSameSearchTerm = searchTerm == currentSearchTerm

        if (!isSameSearchTerm) {
            // A new search can always load items
            canLoadMoreItems = true
        }
        var cancellableRequest: CancellableRequest?

        if (canLoadMoreItems) {
            isLoadingLiveData.postValue(true)
            // nextPage is true only when the current term is repeated. currentSearchTerm is set
            // only on success, so after a failed new search the same term is treated as new again.
            // Example: with a page size of 20, a page of 20 keeps loading enabled, while a page of
            // 12 disables it.
            cancellableRequest = dataSource.searchProducts(searchTerm = searchTerm, nextPage = isSameSearchTerm, success = {
                currentSearchTerm = searchTerm
                canLoadMoreItems = it.size >= dataSource.getPageSize()
                val products = if (isSameSearchTerm) (productsLiveData.value ?: emptyList()) + it else it
                productsLiveData.postValue(products)
                isLoadingLiveData.postValue(false)
                success(products)
            }, error = {
                isLoadingLiveData.postValue(false)
                error?.invoke(it)
            })
        } else {
            // No request is made here, and the dummy adapter is returned so that callers still get
            // something to cancel.
            success(productsLiveData.value ?: emptyList())
            cancellableRequest = CancellableDummyRequestAdapter()
        }
        return cancellableRequest
    }

    override fun clearSearch() {
        // This posts null rather than an empty list, so observers of productsLiveData see a null
        // value.
        productsLiveData.postValue(null)
        currentSearchTerm = null
        canLoadMoreItems = true
    }

    override fun isLoadingLiveData() = isLoadingLiveData
}
