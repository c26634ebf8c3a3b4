/*
 * Inflates the abandoned-item layout and shows an image from a URL in it, loading it through the
 * Glide RequestManager that the caller supplies.
 */
package co.belvirex.app.utils.viewholders

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import com.bumptech.glide.RequestManager

class AbandonedItemViewHolder(private val glideManager: RequestManager, parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_abandoned)) {

    /**
     * The image view is looked up again on every bind instead of being cached, and the URL may be
     * null.
     */
    fun bind(url: String?) {
        itemView.findViewById<ImageView>(R.id.productImage).setUrlWithOwner(glideManager, url)
    }
}
