/*
 * Shorthand visibility setters for views.
 */
package co.belvirex.app.utils.extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Java callers see this method as showIf.
 */
@JvmName("showIf")
fun View.setVisible(visible: Boolean) {
    isVisible = visible
}

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // false means GONE, not INVISIBLE; the getter is true only for VISIBLE.
        visibility = if (value) View.VISIBLE else View.GONE
    }
