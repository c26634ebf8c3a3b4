/*
 * Renders one option category of the quick-open product screen as a title made from the option
 * name, above a nested list of that option's values that is driven by the view model.
 */
package co.belvirex.app.utils.viewholders

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.models.ProductOption
import co.belvirex.app.modules.quickopenproduct.QuickOpenProductViewModel
import co.belvirex.app.utils.adapters.QuickOpenOptionValueAdapter
import co.belvirex.app.utils.extensions.inflate
import java.util.Locale

class QuickOpenProductOptionViewHolder(
	parent: ViewGroup,
	private val viewModel: QuickOpenProductViewModel
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_quick_add_options_category)) {

	/**
	 * The adapter is created on the first bind and attached to the nested RecyclerView only once,
	 * so later binds just swap the option on the same adapter.
	 */
	private val adapter by lazy {
		QuickOpenOptionValueAdapter(viewModel)
			.also {
				itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = it
			}
	}

	fun bind(productOption: ProductOption) {
		// The name is lowercased in the device locale and put into the select_your format string,
		// and a null name becomes an empty string.
		itemView.findViewById<TextView>(R.id.titleLabel).text = itemView.context.getString(R.string.select_your, productOption.name?.lowercase(Locale.getDefault()).orEmpty())
		adapter.productOption = productOption
		// indexOfFirst returns -1 when no value is selected, and then the scroll is skipped;
		// otherwise the list scrolls to bring the first selected value into view.
		val selectedPosition = productOption.values.indexOfFirst { it.isSelected }
		if (selectedPosition >= 0) {
			itemView.findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(selectedPosition)
		}
	}
}
