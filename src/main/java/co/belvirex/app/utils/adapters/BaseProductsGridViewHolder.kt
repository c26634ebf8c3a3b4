/*
 * Base grid holder that installs its click handler once, at construction. On a tap it reads the
 * current product, logs the click for the settings block if one was given, and passes the product
 * to the listener. Subclasses implement setupProduct to bind the views.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup

import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData

import com.bumptech.glide.RequestManager

abstract class BaseProductsGridViewHolder(
        glideManager: RequestManager,
        parent: ViewGroup,
        private var block: SettingsBlock? = null,
        private val itemsClickListener: ItemsClickListener? = null,
        layoutId: Int
) : ProductViewHolder(glideManager, parent, layoutId) {

    /**
     * Read at tap time; while this or its inner product is null, taps do nothing.
     */
    protected var product: ProductWithVariant? = null

    init {
        itemView.setSafeOnClickListener {
            product?.let { productWithVariant ->
                productWithVariant.product?.let {
                    block?.let { settingsBlock ->
                        AnalyticsHelper.logFeaturedProductsGridProductClicked(settingsBlock, it)
                    }
                    itemsClickListener?.onProductClicked(it)
                }
            }
        }
    }

    abstract fun setupProduct(product: ProductWithVariant, itemPrice: String? = null, imageFill: Boolean, collectionListFavoriteSettingsData: CollectionListFavoriteSettingsData? = null)
}
