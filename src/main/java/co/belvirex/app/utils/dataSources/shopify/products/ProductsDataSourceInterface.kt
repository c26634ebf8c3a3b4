package co.belvirex.app.utils.dataSources.shopify.products

import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * Contract for product lookups against the Storefront API. Each call returns the started call, or
 * null, and reports through exactly one of its callbacks; only findProductById lets the failure
 * callback be omitted.
 */
internal interface ProductsDataSourceInterface {

    /**
     * Find a product from handle
     */
    fun findProductByHandle(
        handle: String,
        success: (Storefront.Product) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall?

    /**
     * Find a list of products from their ids and invoke a callback with the products retrieved
     */
    fun findProductsById(
        productsIds: List<String>,
        success: (List<Storefront.Product>) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall?

    /**
     * Find a product from its id
     */
    fun findProductById(
        productId: String,
        success: (Storefront.Product) -> Unit,
        failure: ((Throwable) -> Unit)? = null
    ): QueryGraphCall?

    /**
     * Get collection products
     */
    fun getProductsForCollection(
        collectionId: ID,
        productLimit: Int = 50,
        cursor: String? = null,
        collectionTitle: String? = null,
        productCollectionSortKey: Storefront.ProductCollectionSortKeys? = null,
        isSortReversed: Boolean,
        tags: List<String>?,
        success: (Storefront.QueryRoot) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall?
}
