/*
 * Shows the home-block cells (featured grid, horizontal variant carousel and view-all cell) in a
 * real RecyclerView with the integrations app's products. It checks each cell's text, sold-out and
 * promo-banner state, and that each tap reaches its listener. Every tap appends to one clicks
 * list, so the final assert also checks the order the callbacks fired in. The last step prices a
 * product through setProductPrice with a percentage promo, checking that the discounted and
 * regular prices are shown together.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.ComponentsTestSupport
import co.belvirex.app.utils.ComponentsTestSupport.tap
import co.belvirex.app.utils.enums.PromoBannerDiscountType
import co.belvirex.app.utils.extensions.setProductPrice
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ProductWithVariantIdListener
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.viewholders.ViewAllViewHolder
import co.belvirex.stub.services.ServiceStubs
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: featured grid, carousel and "view all" cells (home blocks), with the promo banners of the INTEGRATIONS app. */
@RunWith(RobolectricTestRunner::class)
class ProductCellsTest {

    @Test
    fun featuredGridCarouselAndViewAllCellsShowTheirDataAndCallTheirListeners() {
        // The service stubs run before the app starts, so the integration app finds its services
        // while starting.
        ServiceStubs.start()
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        // Products come through the app's own data source, so prices, variants and stock are what
        // the screens would get. The destructuring takes the first two.
        val (shirt, beanie) = listOf("linen-button-shirt", "wool-beanie").map(ComponentsTestSupport::product)
        val activity = ComponentsTestSupport.activity()
        val clicks = mutableListOf<String>()
        val listener = object : ItemsClickListener {
            override fun onProductClicked(product: Storefront.Product, collectionId: String?) { clicks += "open ${product.handle}" }
            override fun onQuickAddClicked(product: Storefront.Product) { clicks += "quick ${product.handle}" }
        }
        // A cell is the item view of the holder bound at a position. The !! holds because show has
        // already measured and laid everything out on a 1080 by 4000 surface.
        fun RecyclerView.cell(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

        // showQuickAdd = true makes cells show the quick-add label, and the two-column grid puts
        // shirt and beanie side by side.
        val grid = ComponentsTestSupport.show(activity, FeaturedProductsGridAdapter(Glide.with(activity), listener, showQuickAdd = true)
            .apply { products = listOf(shirt, beanie) }, GridLayoutManager(activity, 2))
        // Reads four text views of the first cell in order: name, price, quick-add label and promo
        // banner.
        assertEquals(listOf("Linen Button Shirt", "$48.00", "Quick add +", "Buy one, get one at $5 off"),
            listOf(R.id.itemName, R.id.itemPrice, R.id.quickAddLabel, R.id.promoBannerLabel).map { grid.cell(0).text(it) })
        // Only the shirt has a promo that applies, so the beanie's banner is GONE instead of
        // empty.
        assertEquals(View.VISIBLE, grid.cell(0).findViewById<View>(R.id.promoBannerLabel).visibility)
        assertEquals(View.GONE, grid.cell(1).findViewById<View>(R.id.promoBannerLabel).visibility)
        // A sold-out product shows Sold out in place of Quick add, and the label is not clickable,
        // so it cannot quick-add.
        assertEquals("Sold out", grid.cell(1).text(R.id.quickAddLabel))
        assertFalse(grid.cell(1).findViewById<View>(R.id.quickAddLabel).isClickable)
        // tap idles a second first, so these two taps on the same cell are not dropped by the
        // click debounce.
        tap(grid.cell(0))
        tap(grid.cell(0).findViewById(R.id.quickAddLabel))

        // The carousel binds explicit variant ids, and its listener gets the ProductWithVariantId,
        // so the recorded click names the variant that was tapped.
        val carousel = ComponentsTestSupport.show(activity, ProductWithVariantAdapter(Glide.with(activity), object : ProductWithVariantIdListener {
            override fun onProductClicked(productWithVariantId: ProductWithVariantId) { clicks += "variant ${productWithVariantId.variantId}" }
        }).apply { bind(listOf(ProductWithVariantId(shirt, "2006"), ProductWithVariantId(beanie, "2012"))) },
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false))
        assertEquals(listOf("Linen Button Shirt", "$48.00"), listOf(R.id.itemName, R.id.itemPrice).map { carousel.cell(0).text(it) })
        // Sold-out state follows the given variant: the beanie's 2012 shows the overlay and the
        // shirt's 2006 does not.
        assertEquals(View.GONE, carousel.cell(0).findViewById<View>(R.id.soldOut).visibility)
        assertEquals(View.VISIBLE, carousel.cell(1).findViewById<View>(R.id.soldOut).visibility)
        tap(carousel.cell(0))

        // The view-all holder is built on its own, without an adapter; its label comes from the
        // string resource passed in.
        val viewAll = ViewAllViewHolder(FrameLayout(activity), R.string.view_all).itemView
        viewAll.setOnClickListener { clicks += "view all" }
        assertEquals("View all", viewAll.text(R.id.itemName))
        // The tap goes to the inner label, yet the listener set on the item view must record it,
        // as the list below expects.
        tap(viewAll.findViewById(R.id.itemName))
        // The full order is checked: grid open, grid quick add, carousel variant, then view all.
        assertEquals(listOf("open linen-button-shirt", "quick linen-button-shirt", "variant 2006", "view all"), clicks)

        // a percentage promo (20 % off, as PromoBannerRepository makes it) on a product without a compare-at price
        val price = TextView(activity).apply {
            // discountAmount 0.8 is the price multiplier for 20 % off: 48.00 × 0.8 = 38.40. This
            // is shown before the regular 48.00 because the product has no compare-at price.
            setProductPrice(shirt, promoBannerConfig = PromoBannerConfig(discountType = PromoBannerDiscountType.PERCENTAGE_DISCOUNT, discountAmount = 0.8))
        }
        assertEquals("$38.40 $48.00", price.text.toString())
    }
}
