/*
 * Binds one product into a grid cell, adding a quick-add label and a favorite toggle to the base
 * grid holder. setupProduct stores the product and favorite settings, lets the base fill the
 * shared views, then sets the quick-add label by variant availability and wires the favorite
 * button to the favorite listener. viewsList exposes views by key to the base class.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import co.belvirex.app.R
import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.shopify.getAvailableVariants
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.listeners.FavoriteButtonListener
import co.belvirex.app.utils.listeners.FavoriteProductListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData
import com.bumptech.glide.RequestManager
import kotlinx.android.synthetic.main.item_products_grid.view.*

class CollectionsViewHolder(
  glideManager: RequestManager,
  parent: ViewGroup,
  block: SettingsBlock? = null,
  private val itemsClickListener: ItemsClickListener? = null,
  private val showQuickAdd: Boolean = false,
  internal val favoriteProductListener: FavoriteProductListener? = null
) : BaseProductsGridViewHolder(glideManager, parent, block, itemsClickListener, R.layout.item_products_grid) {

  private var collectionListFavoriteSettingsData: CollectionListFavoriteSettingsData? = null

  override val viewsList: Map<String, View>
    get() = mutableMapOf(
      "itemPrice" to itemView.itemPrice,
      "itemName" to itemView.itemName,
      "image" to itemView.image,
      "promoBanner" to itemView.promoBannerLabel
    ).apply {
      // When quick-add is shown, the label itself reads sold out, so the separate soldOut view is
      // left out of the map.
      if (!showQuickAdd) put("soldOut", itemView.soldOut)
    }

  override fun setupProduct(product: ProductWithVariant, itemPrice: String?, imageFill: Boolean, collectionListFavoriteSettingsData: CollectionListFavoriteSettingsData?) {
    this.product = product
    this.collectionListFavoriteSettingsData = collectionListFavoriteSettingsData
    setupProductView(product.product, itemPrice)

    itemView.quickAddLabel.setVisible(showQuickAdd)
    // With no available variants, the label shows sold out and its click is removed. Clearing the
    // listener matters because holders are recycled, and an earlier product's quick-add click
    // would otherwise stay attached.
    when {
      product.product.getAvailableVariants().isEmpty() -> {
        itemView.quickAddLabel.text = itemView.context.getString(R.string.sold_out)
        itemView.quickAddLabel.setOnClickListener(null)
      }
      else -> {
        itemView.quickAddLabel.text = itemView.context.getString(R.string.quick_add_plus)
        itemView.quickAddLabel.setSafeOnClickListener { itemsClickListener?.onQuickAddClicked(product.product) }
      }
    }

    collectionListFavoriteSettingsData?.run {
      // Visibility and checked state are only set when the wish list is enabled, but the event
      // listener below is attached either way.
      if (isWishListEnabled) {
        itemView.favoriteButton.visible()
        itemView.favoriteButton.isChecked = product.favorite
      }

      itemView.favoriteButton.setEventListener(object : FavoriteButtonListener {
        override fun onEvent(button: ImageView?, buttonState: Boolean) {
          // The favorite callback fires only when both the product and its variant are non-null.
          // It reports the button's current checked state.
          safeLet(product.product, product.variant) { storefrontProduct, variant ->
            favoriteProductListener?.onFavoriteClicked(itemView.favoriteButton.isChecked, storefrontProduct, variant)
          }
          // After reporting, an expired user token forces the button back to unchecked.
          if (userTokenIsExpired) itemView.favoriteButton.isChecked = false
        }
      })
    }
  }
}
