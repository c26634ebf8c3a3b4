/*
 * Defines callback-based lookups of Shopify Storefront collections. Each method takes a success
 * callback that receives collections and a failure callback. Every variant except the no-argument
 * listing returns the QueryGraphCall it starts, so the caller can keep hold of the running
 * request.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

interface CollectionsDataSourceInterface  {

    fun getCollectionsWithProducts(success: (List<Storefront.Collection>) -> Unit,
                                   failure: (GraphError) -> Unit)

    /**
     * limit defaults to 3 and is passed as the per-collection product count when building the
     * query; ids are plain numeric collection ids.
     */
    fun getCollectionsWithProducts(ids: List<Long>, limit: Int? = 3, success: (List<Storefront.Collection>) -> Unit,
                                   failure: (GraphError) -> Unit) : QueryGraphCall?

    fun findCollectionById(collectionId: String, success: (Storefront.Collection) -> Unit,
                           failure: (Throwable) -> Unit) : QueryGraphCall?
    fun findCollectionByHandle(
            collectionHandle: String,
            success: (Storefront.Collection) -> Unit,
            failure: (GraphError) -> Unit) : QueryGraphCall?
}
