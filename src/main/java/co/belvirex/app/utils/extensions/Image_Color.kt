package co.belvirex.app.utils.extensions

import android.graphics.PorterDuff
import android.widget.ImageView

/**
 * Sets the colorFilter of an image given a color string.
 */
var ImageView.color: String
    get() = ""
    set(value) {
        // Cleared first so a string that asColor cannot parse leaves the image unfiltered
        // instead of keeping the previous tint.
        colorFilter = null
        value.asColor?.let {
            setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }
    }
