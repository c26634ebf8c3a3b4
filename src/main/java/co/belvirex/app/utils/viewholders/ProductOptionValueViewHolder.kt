/*
 * Shows one option value as a tappable card. bind stores the value and its two callbacks, sets the
 * label, shows an overlay when the value is unavailable, and styles the card as selected or
 * unselected. The click listener is installed once in init and reads whatever was bound last. Taps
 * on an available value go to the selection callback and taps on an unavailable value go to the
 * other callback. Taps are ignored before the first bind and on a value that is already selected.
 */
package co.belvirex.app.utils.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.extensions.getCompatColor
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setTextResourceColor
import co.belvirex.app.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_product_option.view.*

class ProductOptionValueViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_product_option)) {

    // This is set only by bind, and a tap can arrive before the first bind, so the click handler
    // checks isInitialized.
    private lateinit var productOptionValue: ProductOptionValue
    private var selectionCallback: ((ProductOptionValue) -> Unit)? = null
    private var unavailableSelectionCallback: ((ProductOptionValue) -> Unit)? = null

    init {
        itemView.setSafeOnClickListener {
            // Leaving early avoids touching the lateinit field before bind, and it keeps a tap on
            // the current selection from firing a callback again.
            if (!::productOptionValue.isInitialized || productOptionValue.isSelected) {
                return@setSafeOnClickListener
            }

            if (productOptionValue.isAvailable) {
                selectionCallback?.invoke(productOptionValue)
            } else {
                unavailableSelectionCallback?.invoke(productOptionValue)
            }
        }
    }

    // A recycled holder calls this again, so all three fields are overwritten each time and the
    // listener from init picks up the new ones.
    fun bind(
        productOptionValue: ProductOptionValue,
        selectionCallback: ((ProductOptionValue) -> Unit),
        unavailableSelectionCallback: ((ProductOptionValue) -> Unit)
    ) {
        this.productOptionValue = productOptionValue
        this.selectionCallback = selectionCallback
        this.unavailableSelectionCallback = unavailableSelectionCallback
        itemView.findViewById<TextView>(R.id.filterTitle).text = productOptionValue.value
        setAvailableOptions(productOptionValue)
        setSelectedOptionValue(productOptionValue)
    }

    private fun setAvailableOptions(productOption: ProductOptionValue) {
        // The unavailable overlay is visible exactly when isAvailable is false.
        itemView.unavailableOptionView.setVisible(!productOption.isAvailable)
    }

    private fun setSelectedOptionValue(productOptionValue: ProductOptionValue) {
        with(itemView) {
            if (productOptionValue.isSelected) {
                // The selected style uses the configured color2 for both the stroke and the text
                // on a white card; if color2 or its parsed colour is null, this whole block is
                // skipped.
                BelvirexConfiguration.color2?.asColor?.let { color ->
                    cardView.strokeColor = color
                    cardView.setCardBackgroundColor(context.getCompatColor(R.color.white))
                    filterTitle.setTextColor(color)
                }
            } else {
                // The unselected branch resets the stroke, background and text colour explicitly,
                // because a recycled view may still carry the selected style.
                cardView.strokeColor = context.getCompatColor(R.color.wild_sand)
                cardView.setCardBackgroundColor(context.getCompatColor(R.color.wild_sand))
                filterTitle.setTextResourceColor(R.color.price_gray)
            }
        }
    }
}
