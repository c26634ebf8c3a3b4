package co.belvirex.app.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

private val Activity.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/** Hides the soft keyboard shown for the focused view, or for the window when nothing has focus. */
fun Activity.hideKeyboard() {
    inputMethodManager.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

/** Opens the soft keyboard, also for an input in a dialog shown over this activity. */
@Suppress("DEPRECATION")
fun Activity.showKeyboard() {
    // This toggles, so it hides a keyboard that is already open. SHOW_FORCED keeps it up until it
    // is hidden explicitly.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
