package co.belvirex.app.utils.dataSources.shopify.shop

import com.shopify.buy3.Storefront

/**
 * GraphQL queries for Shop-related operations.
 */
internal object ShopQueries {

    /**
     * Builds a fresh root query on every call, selecting the shop fields through fetchShop.
     */
    fun fetchShopQuery(): Storefront.QueryRootQuery {
        return Storefront.query {
            fetchShop(it)
        }
    }
}
