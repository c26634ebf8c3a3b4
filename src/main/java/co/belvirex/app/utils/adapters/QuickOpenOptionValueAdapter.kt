/*
 * Lists the values of one product option in a RecyclerView, one row per value, and sends each
 * row's taps to the view model. Assigning productOption redraws every row. Each bind gives the
 * view holder the value and two callbacks. One calls onProductOptionValueClicked and the other
 * onUnavailableOptionValueClicked, each with the owning option and the value the holder passes
 * back.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.modules.quickopenproduct.QuickOpenProductViewModel
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.viewholders.ProductOptionValueViewHolder

class QuickOpenOptionValueAdapter(val viewModel: QuickOpenProductViewModel): RecyclerView.Adapter<ProductOptionValueViewHolder>() {

    /**
     * The setter calls notifyDataSetChanged on every assignment, including re-assigning the same
     * option, so all rows are rebound.
     */
    var productOption: ProductOption? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductOptionValueViewHolder = ProductOptionValueViewHolder(parent)

    /**
     * A null option or null values list gives zero rows.
     */
    override fun getItemCount(): Int = productOption?.values?.size.orZero()

    override fun onBindViewHolder(viewHolder: ProductOptionValueViewHolder, position: Int) {
        // This local snapshot is what the callbacks capture, so they keep the option that was
        // bound even if productOption is reassigned later.
        val productOption = productOption
        val optionValue: ProductOptionValue? = productOption?.values?.get(position)
        safeLet(productOption, optionValue) { option, value ->
            viewHolder.bind(
                productOptionValue = value,
                selectionCallback = {
                    viewModel.onProductOptionValueClicked(option = option, selected = it)
                },
                unavailableSelectionCallback = {
                    viewModel.onUnavailableOptionValueClicked(
                        option = option,
                        selected = it
                    )
                }
            )
        }
    }
}
