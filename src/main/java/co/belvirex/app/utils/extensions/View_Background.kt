/*
 * Tints a view's ripple background with a given color, or with the configured app color if one is
 * set.
 */
package co.belvirex.app.utils.extensions

import android.graphics.drawable.RippleDrawable
import android.view.View

import androidx.annotation.ColorInt

import co.belvirex.app.utils.BelvirexConfiguration

fun View.updateRippleTint(@ColorInt color: Int) {
    // Backgrounds that are not ripples stay untouched.
    if (background != null && background is RippleDrawable) {
        background.setTint(color)
    }
}

fun View.setDefaultRippleTint() {
    BelvirexConfiguration.color2?.asColor?.let { updateRippleTint(it) }
}
