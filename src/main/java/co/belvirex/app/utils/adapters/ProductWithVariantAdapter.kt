/*
 * Shows a list of products paired with variant ids, with one ProductWithVariantViewHolder per row.
 * bind replaces the whole list and redraws every row, and each bound row forwards taps to the
 * listener with its own item.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ProductWithVariantIdListener
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.viewholders.ProductWithVariantViewHolder
import com.bumptech.glide.RequestManager

class ProductWithVariantAdapter(private val glideManager: RequestManager, private val listener: ProductWithVariantIdListener): RecyclerView.Adapter<ProductWithVariantViewHolder>() {

    private var items: List<ProductWithVariantId> = listOf()

    fun bind(items: List<ProductWithVariantId>) {
        this.items = items
        // Every row is redrawn, since no per-item diff is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductWithVariantViewHolder {
        return ProductWithVariantViewHolder(glideManager = glideManager, parent = parent)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ProductWithVariantViewHolder, position: Int) {
        val item = items[position]
        // The click lambda captures this item, so a recycled holder reports the item from its
        // latest bind.
        holder.item = item
        holder.itemView.setSafeOnClickListener {
            listener.onProductClicked(item)
        }
    }
}
