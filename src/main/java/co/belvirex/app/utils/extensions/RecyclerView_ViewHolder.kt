/*
 * Looks up a string resource through the context of the holder's item view.
 */
package co.belvirex.app.utils.extensions

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Get string given resource ID
 */
fun RecyclerView.ViewHolder.getString(@StringRes resId: Int): String {
    return itemView.context.getString(resId)
}
