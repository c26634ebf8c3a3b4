/*
 * Implements the collection lookups as a stateless singleton. Each method builds a query with
 * CollectionQueries and runs it through ShopifyHelper.observableCall. It passes a mapper that
 * turns the root query response into collections for the success callback, and hands request
 * errors straight to failure.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.asBase64
import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

object ShopifyCollectionsDataSource : CollectionsDataSourceInterface {

    override fun getCollectionsWithProducts(success: (List<Storefront.Collection>) -> Unit,
                                            failure: (GraphError) -> Unit) {
        val query = CollectionQueries.queryForCollectionsWithProducts()
        // The QueryGraphCall from this call is discarded. If the response has no collections
        // edges, neither callback is invoked.
        ShopifyHelper.observableCall(query, { rootQuery ->
            rootQuery.collections?.edges?.let { edges ->
                success(ArrayList<Storefront.Collection>().also { collections ->
                    for (edge in edges) {
                        // Edges with a null node are skipped, so the list can be shorter than the
                        // edge count.
                        edge.node?.let {
                            collections.add(it)
                        }
                    }
                })
            }
        }, failure)
    }

    override fun getCollectionsWithProducts(ids: List<Long>, limit: Int?, success: (List<Storefront.Collection>) -> Unit,
                                            failure: (GraphError) -> Unit) : QueryGraphCall? {
        // Storefront ids are base64-encoded global ids
        val idsEncoded = ids.map { id ->
            ("gid://shopify/Collection/$id").asBase64()
        }
        // An explicit null limit also falls back to 3 products.
        val query = CollectionQueries.queryForCollectionsWithProducts(idsEncoded, limit ?: 3)
        // Nodes that are null or are not a Collection are dropped, so fewer collections than ids
        // may be returned.
        return ShopifyHelper.observableCall(query, { rootQuery ->
            success(rootQuery.nodes.mapNotNull { it as? Storefront.Collection })
        }, failure)
    }

    override fun findCollectionById(collectionId: String,
                                    success: (Storefront.Collection) -> Unit,
                                    failure: (Throwable) -> Unit) : QueryGraphCall? {
        // collectionId is passed as given, without the gid and base64 encoding used above, and up
        // to 10 products are requested.
        val query = CollectionQueries.queryForCollectionWithProducts(collectionId, 10)
        return ShopifyHelper.observableCall(query, { rootQuery ->
            val collection = rootQuery.node as? Storefront.Collection
            if (collection != null) {
                success(collection)
            }
            else {
                // A missing or non-collection node is reported as a plain Throwable, which is why
                // this method's failure type is Throwable rather than GraphError.
                failure(Throwable("Failed to find collection"))
            }
        }, failure)
    }

    override fun findCollectionByHandle(collectionHandle: String,
                                        success: (Storefront.Collection) -> Unit,
                                        failure: (GraphError) -> Unit) : QueryGraphCall? {
        val query = CollectionQueries.queryForCollectionWithProductsByHandle(collectionHandle, 10)
        // A null collectionByHandle, meaning no match for the handle, is reported as
        // GraphError.Unknown.
        return ShopifyHelper.observableCall(query, { rootQuery ->
            rootQuery.collectionByHandle?.let(success) ?: failure(GraphError.Unknown())
        }, failure)
    }
}
