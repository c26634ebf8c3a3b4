package co.belvirex.app.utils.dataSources.shopify.shop

import co.belvirex.app.utils.extensions.fragmentForShop
import com.shopify.buy3.Storefront

/**
 * GraphQL queries for Shop-related operations.
 */
internal object ShopQueries {

    /**
     * Builds a fresh root query on every call, selecting the shop fields through fragmentForShop.
     */
    fun fetchShopQuery(): Storefront.QueryRootQuery {
        return Storefront.query {
            it.shop { shop -> shop.fragmentForShop() }
        }
    }
}
