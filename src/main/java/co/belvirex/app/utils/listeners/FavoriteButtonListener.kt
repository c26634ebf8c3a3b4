package co.belvirex.app.utils.listeners

import android.widget.ImageView
import com.varunest.sparkbutton.SparkEventListener

/**
 * [SparkEventListener] with empty default implementations for all of its methods.
 */
interface FavoriteButtonListener : SparkEventListener {
    /**
     * Empty bodies let implementers override only the events they need.
     */
    override fun onEvent(button: ImageView?, buttonState: Boolean) {}
    override fun onEventAnimationEnd(button: ImageView?, buttonState: Boolean) {}
    override fun onEventAnimationStart(button: ImageView?, buttonState: Boolean) {}
}
