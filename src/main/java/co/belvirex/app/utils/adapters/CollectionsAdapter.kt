/*
 * Builds the product grid cells for a collection view. Binding and bottom-scroll handling come
 * from the base grid adapter, so this class only decides how each cell is created, passing the
 * shared settings block, click listener, quick-add flag and favorite listener into every new
 * holder.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import co.belvirex.app.utils.extensions.setWidthAsHalf
import co.belvirex.app.utils.listeners.FavoriteProductListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import com.bumptech.glide.RequestManager

class CollectionsAdapter(
  private val glideManager: RequestManager,
  private val itemsClickListener: ItemsClickListener,
  scrollBottomListener: ScrollBottomListener? = null,
  private val showQuickAdd: Boolean = false,
  private val favoriteProductListener: FavoriteProductListener? = null
) : BaseProductsGridAdapter(itemsClickListener, scrollBottomListener) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseProductsGridViewHolder {
    return CollectionsViewHolder(glideManager, parent, block, itemsClickListener, showQuickAdd, favoriteProductListener).apply {
      // The width is set once, when the holder is created, so rebinding a recycled cell does not
      // repeat the sizing.
      itemView.setWidthAsHalf()
    }
  }
}
