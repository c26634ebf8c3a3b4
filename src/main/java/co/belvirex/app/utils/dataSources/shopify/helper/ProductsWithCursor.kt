/*
 * Holds a list of Storefront products together with an optional cursor string.
 */
package co.belvirex.app.utils.dataSources.shopify.helper

import com.shopify.buy3.Storefront

data class ProductsWithCursor(
    val cursor: String?,
    val products: List<Storefront.Product>
)
