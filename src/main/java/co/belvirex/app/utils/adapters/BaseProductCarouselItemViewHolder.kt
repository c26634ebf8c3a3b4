/*
 * Base holder for product carousel items: it inflates the shared carousel item layout and exposes
 * its price, name, image, sold-out and promo views by key to ProductViewHolder. It sets the item
 * width to 40 percent once the parent's product setup has run.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.widthPercentage

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

abstract class BaseProductCarouselItemViewHolder(
    glideManager: RequestManager,
    parent: ViewGroup,
    imageFill: Boolean? = null
) : ProductViewHolder(glideManager, parent, R.layout.item_base_product_carousel_item, imageFill) {

    protected val itemName: TextView by lazy { itemView.findViewById<TextView>(R.id.itemName) }
    private val defaultWidthPercentage = 40
    /**
     * ConstraintLayout ratio string: height follows width at 168:252, so an item 112 wide is 168
     * tall.
     */
    override val cardDimenRatio: String = "H,168:252"

    /**
     * A getter, so every access builds a new map and repeats each findViewById.
     */
    override val viewsList: Map<String, View> get() = mapOf(
        "itemPrice" to itemView.findViewById<TextView>(R.id.itemPrice),
        "itemName" to itemView.findViewById<TextView>(R.id.itemName),
        "image" to itemView.findViewById<ImageView>(R.id.image),
        "soldOut" to itemView.findViewById<TextView>(R.id.soldOut),
        "promoBanner" to itemView.findViewById<TextView>(R.id.promoBannerLabel)
    )

    override fun setupProductView(product: Storefront.Product, itemPrice: String?) {
        super.setupProductView(product, itemPrice)

        itemView.widthPercentage = defaultWidthPercentage
    }

}
