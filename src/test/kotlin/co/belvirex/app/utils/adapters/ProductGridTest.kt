/*
 * Builds the collection-list adapter with quick add and the wishlist on. It shows a tee and a
 * sold-out beanie in a two-column grid and checks each cell's name, price, quick-add label and
 * favourite button. Taps on the tee cell, its quick-add label and its favourite button each append
 * to one clicks list, so the order of the callbacks is checked too. Finally the tee's holder is
 * rebound to the beanie, to check that a reused cell drops the earlier quick-add action.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.utils.ComponentsTestSupport
import co.belvirex.app.utils.listeners.FavoriteProductListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront
import com.varunest.sparkbutton.SparkButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: product grid cells (collection / search / favourites screens). */
@RunWith(RobolectricTestRunner::class)
class ProductGridTest {

    @Test
    fun gridCellsShowProductsAndCallTheirListeners() {
        AppTestSupport.startApp()
        val tee = ComponentsTestSupport.product("classic-cotton-tee")
        val beanie = ComponentsTestSupport.product("wool-beanie")
        val activity = ComponentsTestSupport.activity()
        val clicks = mutableListOf<String>()
        val listener = object : ItemsClickListener {
            override fun onProductClicked(product: Storefront.Product, collectionId: String?) { clicks += "open ${product.handle}" }
            override fun onQuickAddClicked(product: Storefront.Product) { clicks += "quick ${product.handle}" }
        }
        val favourites = object : FavoriteProductListener {
            override fun onFavoriteClicked(markAsFavorite: Boolean, product: Storefront.Product, productVariant: Storefront.ProductVariant) {
                clicks += "favourite $markAsFavorite ${product.handle}"
            }
        }
        // With the wishlist enabled and the user token not expired, the favourite button is
        // expected VISIBLE below.
        val adapter = CollectionsAdapter(Glide.with(activity), listener, showQuickAdd = true, favoriteProductListener = favourites).apply {
            collectionListFavoriteSettingsData = CollectionListFavoriteSettingsData(isWishListEnabled = true, userTokenIsExpired = false)
            // Each product is paired with the first variant in its variants list.
            products = listOf(ProductWithVariant(tee, tee.variants.edges[0].node), ProductWithVariant(beanie, beanie.variants.edges[0].node))
        }
        val list = ComponentsTestSupport.show(activity, adapter, GridLayoutManager(activity, 2))
        // Binding can lag the layout, so the test waits until the second holder exists before
        // reading either cell.
        AppTestSupport.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val teeCell = list.findViewHolderForAdapterPosition(0)!!.itemView
        val beanieCell = list.findViewHolderForAdapterPosition(1)!!.itemView

        assertEquals("Classic Cotton Tee", teeCell.findViewById<TextView>(R.id.itemName).text.toString())
        // The sale price comes first, then the compare-at price: 18.00 against 24.00.
        assertEquals("$18.00 $24.00", teeCell.findViewById<TextView>(R.id.itemPrice).text.toString())
        assertEquals("Quick add +", teeCell.findViewById<TextView>(R.id.quickAddLabel).text.toString())
        assertEquals("Sold out", beanieCell.findViewById<TextView>(R.id.quickAddLabel).text.toString())
        assertEquals(View.VISIBLE, teeCell.findViewById<View>(R.id.favoriteButton).visibility)
        // the image URL (nothing answers there) fails and leaves the placeholder
        AppTestSupport.waitUntil { teeCell.findViewById<ImageView>(R.id.image).drawable != null }

        ComponentsTestSupport.tap(teeCell)
        ComponentsTestSupport.tap(teeCell.findViewById<TextView>(R.id.quickAddLabel))
        // The first tap on an unmarked favourite button reports markAsFavorite = true.
        ComponentsTestSupport.tap(teeCell.findViewById<SparkButton>(R.id.favoriteButton))
        assertEquals(listOf("open classic-cotton-tee", "quick classic-cotton-tee", "favourite true classic-cotton-tee"), clicks)

        // the tee's cell recycled for the sold-out beanie: its "Sold out" label quick-adds nothing
        val teeHolder = list.findViewHolderForAdapterPosition(0) as BaseProductsGridViewHolder
        // The list now holds only the beanie. bindViewHolder reuses the tee's holder at position
        // 0, as a RecyclerView does when it recycles a view.
        adapter.products = listOf(ProductWithVariant(beanie, beanie.variants.edges[0].node))
        adapter.bindViewHolder(teeHolder, 0)
        assertEquals("Sold out", teeCell.findViewById<TextView>(R.id.quickAddLabel).text.toString())
        // The list had 3 clicks before this tap and must still have 3, so the rebound label kept
        // no listener from the tee.
        ComponentsTestSupport.tap(teeCell.findViewById<TextView>(R.id.quickAddLabel))
        assertEquals(3, clicks.size)
    }
}
