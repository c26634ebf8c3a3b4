/*
 * Fetches Storefront product variants by ID with the nodes query from VariantsQueries, sent
 * through ShopifyHelper.observableCall, and hands the results or the GraphError to the caller's
 * callbacks.
 */
package co.belvirex.app.utils.dataSources.shopify.variants

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

object ShopifyVariantsDataSource : VariantsDataSourceInterface {

    /**
     * Only nodes that are ProductVariant reach success, so the list can be shorter than
     * variantsIds; with a null failure callback, errors are dropped.
     */
    override fun findVariantsById(
        variantsIds: List<String>,
        success: (List<Storefront.ProductVariant>) -> Unit,
        failure: ((GraphError) -> Unit)?
    ) {

        // Craft the query
        val query = VariantsQueries.queryForVariantsFromIds(variantsIds)

        // Observe the request
        ShopifyHelper.observableCall(
            query,
            success = { queryRoot ->
                success(queryRoot.nodes.filterIsInstance<Storefront.ProductVariant>())
            },
            failure = { error ->
                failure?.invoke(error)
            }
        )
    }

}
