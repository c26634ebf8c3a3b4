/*
 * Base RecyclerView adapter for product grids. Each row is bound through the holder's setupProduct
 * and gets a click handler. The handler logs analytics for the current settings block and reports
 * the product to ItemsClickListener. ScrollBottomListener is told when the last row is bound, and
 * subclasses supply the view holders.
 */
package co.belvirex.app.utils.adapters

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData

abstract class BaseProductsGridAdapter(
        private val itemsClickListener: ItemsClickListener,
        private val scrollBottomListener: ScrollBottomListener? = null
): RecyclerView.Adapter<BaseProductsGridViewHolder>() {

    /**
     * Replacing products or imageFill redraws every row; changing block or
     * collectionListFavoriteSettingsData does not rebind rows already on screen.
     */
    var products: List<ProductWithVariant> = emptyList()
        set(products) {
            field = products
            this.notifyDataSetChanged()
        }

    var block: SettingsBlock? = null
    var imageFill : Boolean = true
        set(imageFill) {
            field = imageFill
            notifyDataSetChanged()
        }

    var collectionListFavoriteSettingsData: CollectionListFavoriteSettingsData? = null

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(viewHolder: BaseProductsGridViewHolder, position: Int) {
        // getOrNull skips binding when the position is outside the list.
        products.getOrNull(position)?.let { product ->

            viewHolder.setupProduct(product, imageFill = imageFill, collectionListFavoriteSettingsData = collectionListFavoriteSettingsData)

            viewHolder.itemView.setSafeOnClickListener {
                block?.let {
                    AnalyticsHelper.logFeaturedProductsGridProductClicked(it, product.product)
                }

                itemsClickListener.onProductClicked(product.product)
            }

            // Fires on every bind of the last row, including rebinds after a refresh: with 10
            // products, binding position 9 calls onBottomReached.
            if(position == products.lastIndex) {
                scrollBottomListener?.onBottomReached()
            }
        }
    }
}
