/*
 * Favorites callbacks: implementers must handle product clicks, while share clicks do nothing by
 * default.
 */
package co.belvirex.app.utils.listeners

import com.shopify.buy3.Storefront

interface FavoriteListener {
    fun onItemClick(product: Storefront.Product)
    fun onShareClick() {}
}
