/*
 * Adapts a lambda to RecyclerView's scroll listener, passing each scroll's view and x and y deltas
 * to it.
 */
package co.belvirex.app.utils.extensions

import androidx.recyclerview.widget.RecyclerView

class ScrollListener(private val callback: (recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        callback.invoke(recyclerView, dx, dy)
    }
}
