/*
 * Registers a click action on a view by wrapping it in a SafeClickListener.
 */
package co.belvirex.app.utils.extensions

import android.view.View

import co.belvirex.app.utils.listeners.SafeClickListener

fun View.setSafeOnClickListener(action: (view: View) -> Unit) {
    val listener = SafeClickListener { view ->
        action(view)
    }

    setOnClickListener(listener)
}
