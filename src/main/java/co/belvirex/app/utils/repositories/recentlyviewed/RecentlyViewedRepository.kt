/*
 * Keeps a list of recently viewed product variants for logged-in users and turns it back into
 * products. Every read and write of recentlyViewedItems goes through PreferencesHelper, so
 * saveItem loads, edits and stores the whole list each time. getItems looks up the stored ids
 * through the Shopify variants data source and reports the result through callbacks.
 */
package co.belvirex.app.utils.repositories.recentlyviewed

import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.extensions.addAsFirst
import co.belvirex.app.utils.extensions.removeLast
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.Storefront

object RecentlyViewedRepository : RecentlyViewedRepositoryInterface {

    private var recentlyViewedItems: List<RecentlyViewedItem>
        get() = PreferencesHelper.getRecentlyViewedItems()
        set(list) = PreferencesHelper.setRecentlyViewedItems(list)

    override fun saveItem(variant: Storefront.ProductVariant) {
        if (!UserRepository.isUserLoggedIn())
            return

        val item = RecentlyViewedItem(RawIdHelper.rawId(variant), System.currentTimeMillis())

        val list = recentlyViewedItems.toMutableList()
        // Dropping any earlier entry for the same variant before inserting keeps ids unique and
        // moves a re-viewed item to the front.
        list.removeAll { it.variantId == item.variantId }
        list.addAsFirst(item)

        // Keep at most 20 items, dropping the oldest
        if (list.size > 20)
            list.removeLast()

        recentlyViewedItems = list
    }

    override fun getItems(success: (List<ProductWithVariantId>) -> Unit, failure: (Throwable) -> Unit) {
        val ids = recentlyViewedItems.map { it.fullVariantId }

        ShopifyVariantsDataSource.findVariantsById(ids,
            { variants ->
                val products = variants.map {
                    // Several variants of one product collapse to the first one found, and the
                    // variant id is left empty.
                    ProductWithVariantId(it.product, "")
                }.distinctBy { it.product.id }

                success(products)
            },
            failure)
    }
}
