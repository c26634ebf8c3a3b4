/*
 * Declares the search contract: observable products and loading state, the active data source, a
 * paged search that reports through callbacks and returns a cancellable request, and a reset.
 */
package co.belvirex.app.utils.repositories.search

import androidx.lifecycle.LiveData

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface

import com.shopify.buy3.Storefront.Product

interface SearchRepositoryInterface {
    val productsLiveData: LiveData<List<Product?>>
    val dataSource: SearchDataSourceInterface

    fun isLoadingLiveData(): LiveData<Boolean>
    fun searchProducts(searchTerm: String, success: (List<Product?>) -> Unit, error: ((Throwable?) -> Unit)?): CancellableRequest?
    fun clearSearch()
}
