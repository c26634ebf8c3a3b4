/*
 * Shows a list of storefront products as half-width grid cells. Assigning products refreshes the
 * whole list. Each bind fills the cell and attaches a click that logs analytics when a block is
 * set, then forwards the product. The scroll listener is signalled when the last item binds.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setWidthAsHalf
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class FeaturedProductsGridAdapter(
  private val glideManager: RequestManager,
  private val itemsClickListener: ItemsClickListener,
  private val scrollBottomListener: ScrollBottomListener? = null,
  private val showQuickAdd: Boolean = false
) : RecyclerView.Adapter<FeaturedProductsGridItemViewHolder>() {

  /**
   * Holders receive the value block has when they are created, so it should be set before items
   * are laid out.
   */
  var block: SettingsBlock? = null
  var products: List<Storefront.Product> = emptyList()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  override fun onCreateViewHolder(parent: ViewGroup,
                                  viewType: Int): FeaturedProductsGridItemViewHolder {
    return FeaturedProductsGridItemViewHolder(glideManager, parent, block, itemsClickListener, showQuickAdd).apply {
      itemView.setWidthAsHalf()
    }
  }

  override fun getItemCount(): Int {
    return products.size
  }

  override fun onBindViewHolder(holder: FeaturedProductsGridItemViewHolder, position: Int) {
    // getOrNull skips the bind instead of throwing when the position is past the list.
    products.getOrNull(position)?.let { product ->
      holder.setupProductView(product)
      holder.itemView.setSafeOnClickListener {
        block?.let {
          AnalyticsHelper.logFeaturedProductsGridProductClicked(it, product)
        }
        itemsClickListener.onProductClicked(product)
      }

      // For ten products, binding index 9 calls onBottomReached. This repeats whenever that cell
      // is rebound.
      if (position == products.lastIndex) {
        scrollBottomListener?.onBottomReached()
      }
    }
  }
}
