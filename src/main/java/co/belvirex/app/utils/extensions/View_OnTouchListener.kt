/*
 * Reports the point on a view where a touch gesture ended, in view-relative pixels truncated to
 * whole numbers.
 */
package co.belvirex.app.utils.extensions

import android.graphics.Point
import android.view.MotionEvent
import android.view.View

// Reports the position where a touch ended
fun View.setOnSimpleTouchPositionListener(callback: ((Point) -> Unit)) {
    setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event!!.action) {
                MotionEvent.ACTION_UP -> {
                    callback.invoke(Point(event.x.toInt(), event.y.toInt()))
                }
            }
            // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming,
            // so ACTION_UP reaches this listener.
            return true
        }
    })
}
