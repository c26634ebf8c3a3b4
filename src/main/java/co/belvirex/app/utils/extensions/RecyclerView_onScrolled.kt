/*
 * Wraps a lambda in a ScrollListener and adds it, so each call adds another listener.
 */
package co.belvirex.app.utils.extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.onScrolled(callback: (recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit) {
    this.addOnScrollListener(ScrollListener(callback))
}
