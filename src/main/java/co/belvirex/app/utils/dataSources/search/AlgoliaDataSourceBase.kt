/*
 * Runs a product search in two stages: an Algolia query finds matching hits, then their ids are
 * turned into full product ids and fetched as Shopify products. Subclasses supply the query
 * through buildQuery, and the base keeps the last parsed page in latestPageResults so subclasses
 * can ask for the following page. The returned CancellableRequestStrategy first wraps the Algolia
 * request. Once Algolia responds, it is given the Shopify lookup instead, so one handle cancels
 * whichever stage is running. The search index is built lazily from the Algolia integration
 * settings.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.models.algolia.AlgoliaSearchResults
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableAlgoliaRequestAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.algolia.search.saas.AlgoliaException
import com.algolia.search.saas.Client
import com.algolia.search.saas.CompletionHandler
import com.algolia.search.saas.Query
import com.google.gson.Gson
import com.shopify.buy3.Storefront
import org.json.JSONObject

abstract class AlgoliaDataSourceBase: SearchDataSourceInterface {
    /**
     * Set after each successful parse; subclasses read its page to compute the next page and clear
     * it on a fresh search.
     */
    protected var latestPageResults: AlgoliaSearchResults? = null
    /**
     * Sent as hitsPerPage in the queries the subclasses build and returned by them as their page
     * size.
     */
    protected val hitsPerPage = 8

    /**
     * Stays null if the integration, its app id, key or index name is missing; then searchAsync is
     * never called and the adapter receives null.
     */
    private val searchIndex by lazy {
        IntegrationsValues.getIntegration(IntegrationsValues.ALGOLIA)?.let { integration ->
            safeLet(
                integration.getUrbanPlanetFields()?.appId,
                integration.key
            ) { appId, apiKey ->
                Client(appId, apiKey).let { client ->
                    integration.getUrbanPlanetFields()?.indexName?.let {
                        client.getIndex(it)
                    }
                }
            }
        }
    }

    /**
     * Only checks that an Algolia integration exists, not that the index could be built, so an
     * enabled source can still have a null searchIndex.
     */
    override fun isEnabled(): Boolean {
        return getIntegration() != null
    }

    internal fun getIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.ALGOLIA)
    }

    abstract fun buildQuery(searchTerm: String, nextPage: Boolean): Query

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // Built before any request is sent, so the subclass paging state is updated even when the
        // index is unavailable.
        val query = buildQuery(searchTerm, nextPage)

        // Once Algolia answers, the wrapped request is swapped for the Shopify products lookup
        var cancellableAlgoliaSearchRequest: CancellableRequestStrategy? = null

        val cancellableSearchRequest =
            CancellableRequestStrategy(
                CancellableAlgoliaRequestAdapter(
                    searchIndex?.searchAsync(
                        query,
                        object : CompletionHandler {
                            override fun requestCompleted(content: JSONObject?, e: AlgoliaException?) {
                                // Algolia errors are reported and end the handler before parsing
                                // or any Shopify call.
                                e?.let {
                                    it.printStackTrace()
                                    error?.invoke(it)
                                    return
                                }

                                // Parse failures are reported to error and end the handler; if the
                                // parse yields null, the id list below is empty.
                                val searchResults = try {
                                    Gson().fromJson(
                                        content.toString(),
                                        AlgoliaSearchResults::class.java
                                    )
                                } catch (parseException: Exception) {
                                    parseException.printStackTrace()
                                    error?.invoke(parseException)
                                    return
                                }

                                // Saved before the Shopify lookup so the next nextPage search
                                // advances from this page.
                                latestPageResults = searchResults

                                // Hits without an id are dropped; for example, three hits where
                                // one lacks an id give two product ids for the Shopify lookup.
                                val shopifyProductIds: List<String> =
                                    searchResults?.hits?.mapNotNull {
                                        it.id?.asFullProductId
                                    } ?: listOf()

                                // Replaces the Algolia request inside the same strategy the caller
                                // holds, so a later cancel targets the Shopify query.
                                cancellableAlgoliaSearchRequest?.cancellableRequest =
                                    CancellableQueryGraphCallAdapter(
                                        ShopifyProductsDataSource.findProductsById(shopifyProductIds,
                                            {
                                                success(it)
                                            }, {
                                                error?.invoke(it)
                                            })
                                    )
                            }
                        })))

        // Assigned after construction because the callback reads this variable; a callback that
        // ran before this line would not store the Shopify request.
        cancellableAlgoliaSearchRequest = cancellableSearchRequest

        return cancellableSearchRequest
    }
}
