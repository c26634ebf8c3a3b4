package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.ProductOption
import co.belvirex.app.modules.quickopenproduct.QuickOpenProductViewModel
import co.belvirex.app.utils.viewholders.QuickOpenProductOptionViewHolder

/**
 * Shows the ProductOption rows (Size with buttons, etc.) that are displayed on the quick open product sheet
 */
class QuickOpenProductOptionAdapter(private val viewModel: QuickOpenProductViewModel): RecyclerView.Adapter<QuickOpenProductOptionViewHolder>() {

    /**
     * Any assignment, even of an equal list, triggers a full redraw; there is no diffing.
     */
    var productOptions: List<ProductOption> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Inflate the layout
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickOpenProductOptionViewHolder {
        // Every holder gets the view model so the value buttons inside a row can report clicks
        // directly.
        return QuickOpenProductOptionViewHolder(
            parent = parent,
            viewModel = viewModel
        )
    }

    /**
     * Get how many options of the product there are
     */
    override fun getItemCount(): Int = productOptions.size

    /**
     * Fill the ViewHolder
     */
    override fun onBindViewHolder(viewHolder: QuickOpenProductOptionViewHolder, position: Int) {
        // Position always falls within productOptions because getItemCount reports its size.
        viewHolder.bind(productOptions[position])
    }
}
