/*
 * Inflates a view-all row, sets its label from a string resource when one is given, and makes a
 * tap on the label act as a tap on the whole row.
 */
package co.belvirex.app.utils.viewholders

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import kotlinx.android.synthetic.main.item_view_all.view.*

open class ViewAllViewHolder(
    parent: ViewGroup,
    @StringRes private val labelRes: Int? = null
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_view_all)) {

    init {
        with(itemView) {
            labelRes?.let { itemName.text = context.getString(it) }
            // callOnClick on the item view runs whatever click listener the adapter attaches to
            // the row, so the label and the row share one handler; with no listener set, the tap
            // does nothing.
            itemName.setSafeOnClickListener {
                callOnClick()
            }
        }
    }
}
