/*
 * Binds a Storefront product into a grid card that has a quick-add label, and sends card taps and
 * quick-add taps to an optional listener. The click handlers are registered once in init and read
 * the mutable product field when tapped, and setupProductView fills that field on each bind.
 * Before the first bind, taps do nothing. Analytics is logged only when a settings block was
 * supplied.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.shopify.getAvailableVariants
import co.belvirex.app.utils.listeners.ItemsClickListener
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront
import android.view.View
import android.widget.ImageView

open class FeaturedProductsGridItemViewHolder(
    glideManager: RequestManager,
    parent: ViewGroup,
    private var block: SettingsBlock? = null,
    private val itemsClickListener: ItemsClickListener? = null,
    private val showQuickAdd: Boolean = false
) :
    ProductViewHolder(glideManager, parent, R.layout.item_products_grid) {

    /**
     * Null until setupProductView runs, so both handlers act on whichever product was bound most
     * recently.
     */
    var product: Storefront.Product? = null

    override val cardDimenRatio: String = "H,168:252"

    init {
        itemView.findViewById<TextView>(R.id.quickAddLabel)
            .setSafeOnClickListener { product?.let { itemsClickListener?.onQuickAddClicked(it) } }

        itemView.setSafeOnClickListener {
            product?.let { product ->
                block?.let { AnalyticsHelper.logFeaturedProductsGridProductClicked(it, product = product) }
                itemsClickListener?.onProductClicked(product) }
        }
    }

    override fun setupProductView(product: Storefront.Product, itemPrice: String?) {
        super.setupProductView(product, itemPrice)

        this.product = product

        itemView.findViewById<TextView>(R.id.quickAddLabel).setVisible(showQuickAdd)
        // With no available variants, the label shows the sold-out text and stops being clickable.
        // Its visibility still depends only on showQuickAdd.
        if (product.getAvailableVariants().isEmpty()) {
            itemView.findViewById<TextView>(R.id.quickAddLabel).apply {
                isClickable = false
                text = itemView.context.getString(R.string.sold_out)
            }
        } else {
            itemView.findViewById<TextView>(R.id.quickAddLabel).apply {
                isClickable = true
                text = itemView.context.getString(R.string.quick_add_plus)
            }
        }
    }

    /**
     * Built afresh on every read. When quick add is shown, the separate soldOut view is left out
     * of the map because the quick-add label carries the sold-out state instead.
     */
    override val viewsList: Map<String, View> get() {
        val views = mutableMapOf(
            "itemPrice" to itemView.findViewById<TextView>(R.id.itemPrice),
            "itemName" to itemView.findViewById<TextView>(R.id.itemName),
            "image" to itemView.findViewById<ImageView>(R.id.image),
            "promoBanner" to itemView.findViewById<TextView>(R.id.promoBannerLabel)
        )
        if (showQuickAdd.not()) {
            views["soldOut"] = itemView.findViewById<TextView>(R.id.soldOut)
        }
        return views
    }
}
