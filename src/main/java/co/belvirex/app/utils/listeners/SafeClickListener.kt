/*
 * Prevents repeated clicks: a click that comes less than defaultInterval milliseconds after the
 * last accepted one is ignored, and any other click runs onSafeClick.
 */
package co.belvirex.app.utils.listeners

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // Rejected clicks do not reset the timer. With the 1000 ms default, clicks at 5000, 5600
        // and 6100 run the action at 5000 and at 6100, because 6100 − 5000 = 1100.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick.invoke(v)
    }
}
