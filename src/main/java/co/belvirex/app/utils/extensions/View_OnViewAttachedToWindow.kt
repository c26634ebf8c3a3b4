/*
 * Runs a callback every time a view is attached to a window, since the listener is never removed.
 */
package co.belvirex.app.utils.extensions

import android.view.View

fun View.onViewAttachedToWindow(callback: () -> Unit) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View?) {
            callback()
        }

        override fun onViewDetachedFromWindow(view: View?) {
        }

    })
}
