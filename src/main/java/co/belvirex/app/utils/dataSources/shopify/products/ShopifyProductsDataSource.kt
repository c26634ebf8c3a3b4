/*
 * Implements product lookups against the Storefront API. Each method builds a query through
 * ProductQueries, passes it to ShopifyHelper.observableCall with callbacks that unwrap the
 * QueryRoot, and returns that helper's call object. The object holds no fields, so calls share no
 * state.
 */
package co.belvirex.app.utils.dataSources.shopify.products

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

internal object ShopifyProductsDataSource: ProductsDataSourceInterface {

    /**
     * A null productByHandle does not reach success; it is reported to failure as
     * GraphError.Unknown.
     */
    override fun findProductByHandle(
        handle: String,
        success: (Storefront.Product) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall? =
        ShopifyHelper.observableCall(
            ProductQueries.queryForProductFromHandle(handle),
            { queryRoot ->
                queryRoot.productByHandle?.let(success) ?: failure(GraphError.Unknown())
            },
            failure
        )

    /**
     * Null nodes are dropped before each remaining node is cast to Product. The list can therefore
     * be shorter than productsIds, and an empty list still goes to success.
     */
    override fun findProductsById(
        productsIds: List<String>,
        success: (List<Storefront.Product>) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall? =
        ShopifyHelper.observableCall(
            ProductQueries.queryForProductsFromIDs(productsIds),
            { queryRoot ->
                success(queryRoot.nodes.filterNotNull().map { (it as Storefront.Product) })
            },
            failure
        )

    /**
     * Both outcomes are silent when failure is null. A node that is missing or not a Product gives
     * failure a Throwable; query errors are forwarded through a wrapper because failure is
     * nullable.
     */
    override fun findProductById(
        productId: String,
        success: (Storefront.Product) -> Unit,
        failure: ((Throwable) -> Unit)?
    ): QueryGraphCall? =
        ShopifyHelper.observableCall(
            ProductQueries.queryForProductFromID(productId),
            { queryRoot ->
                (queryRoot.node as? Storefront.Product)?.let { success(it) }
                    ?: failure?.invoke(Throwable("Failed to find product"))
            },
            { failure?.invoke(it) }
        )

    override fun getProductsForCollection(
        collectionId: ID,
        productLimit: Int,
        cursor: String?,
        collectionTitle: String?,
        productCollectionSortKey: Storefront.ProductCollectionSortKeys?,
        isSortReversed: Boolean,
        tags: List<String>?,
        success: (Storefront.QueryRoot) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall? {
        // Any non-null tags, even an empty list, selects the tag query. That query uses
        // collectionTitle and ignores collectionId, the sort key and isSortReversed.
        return if (tags != null) {
            ShopifyHelper.observableCall(
                ProductQueries.queryForProducts(
                    collectionTitle,
                    productLimit,
                    cursor,
                    tags
                ),
                success,
                failure
            )
        } else {
            // With null tags, the query is by collectionId with the sort key and reverse flag, and
            // collectionTitle is unused.
            ShopifyHelper.observableCall(
                ProductQueries.queryForProducts(
                    collectionId,
                    productLimit,
                    cursor,
                    productCollectionSortKey,
                    isSortReversed
                ),
                success,
                failure
            )
        }
    }
}
