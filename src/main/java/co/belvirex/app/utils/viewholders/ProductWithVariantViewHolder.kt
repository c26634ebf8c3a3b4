/*
 * Binds a product carousel item from a product paired with a variant id: assigning item stores the
 * pair and, when it is non-null, passes both parts to the base class's setupVariantView.
 */
package co.belvirex.app.utils.viewholders

import android.view.ViewGroup
import co.belvirex.app.utils.adapters.BaseProductCarouselItemViewHolder
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.bumptech.glide.RequestManager

class ProductWithVariantViewHolder(
    glideManager: RequestManager,
    parent: ViewGroup
) : BaseProductCarouselItemViewHolder(glideManager, parent) {

    var item: ProductWithVariantId? = null
        set(value) {
            // Assigning null clears the field, but the view keeps whatever it last drew.
            field = value
            field?.apply {
                setupVariantView(product, variantId = variantId)
            }
        }
}
