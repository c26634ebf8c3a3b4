/*
 * Click callbacks for blocks, collections, search, web pages, products, quick add and variants.
 * Every method has an empty default body, so each screen overrides only the events it handles.
 */
package co.belvirex.app.utils.listeners

import android.view.View
import co.belvirex.app.models.settings.SettingsBlock
import com.shopify.buy3.Storefront

interface ItemsClickListener {
    fun onBlockWithProductClicked(block: SettingsBlock) {}
    fun onCollectionClicked(collection: Storefront.Collection) {}
    fun onSearchClicked(view: View, hint: String?) {}
    fun onWebPageClick(url: String) {}
    fun onProductClicked(product: Storefront.Product, collectionId: String? = null) {}
    fun onQuickAddClicked(product: Storefront.Product) {}
    fun onProductVariantClicked(product: Storefront.Product, variantId: String? = null) {}
}
