/*
 * Debounces text edits: each change cancels the pending callback and schedules a new one, so the
 * callback gets only the text left after 300 ms without further edits.
 */
package co.belvirex.app.utils.extensions

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

private const val DELAY = 300L
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    // Handler() binds to the calling thread's Looper, so this must be called on a thread that has
    // one, such as the main thread.
    val handler = Handler()
    var runnable: Runnable? = null

    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            editable?.toString()?.let {
                handler.removeCallbacks(runnable)
                // The runnable captures the text of this edit, not the text at run time.
                runnable = Runnable { afterTextChanged.invoke(it) }
                handler.postDelayed(runnable, DELAY)
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
