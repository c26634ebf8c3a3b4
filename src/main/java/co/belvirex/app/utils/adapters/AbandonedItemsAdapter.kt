/*
 * Shows a list of image URLs in a RecyclerView, one AbandonedItemViewHolder per URL, and every
 * holder loads through the Glide RequestManager passed in.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.utils.viewholders.AbandonedItemViewHolder

import com.bumptech.glide.RequestManager

class AbandonedItemsAdapter(private val glideManager: RequestManager) : RecyclerView.Adapter<AbandonedItemViewHolder>() {

    /**
     * Assigning a new list redraws every row; an empty list shows no rows.
     */
    var urls: List<String> = emptyList()
        set(urls) {
            field = urls
            this.notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbandonedItemViewHolder {
        return AbandonedItemViewHolder(glideManager, parent)
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onBindViewHolder(holder: AbandonedItemViewHolder, position: Int)  = holder.bind(urls[position])
}
