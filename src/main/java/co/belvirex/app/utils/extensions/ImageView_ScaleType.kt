/*
 * Chooses crop or fit scaling for an image view.
 */
package co.belvirex.app.utils.extensions

import android.widget.ImageView
import co.belvirex.app.utils.BelvirexConfiguration

fun ImageView.setImageScale(imageFill: Boolean? = null) {
    // An explicit argument wins; otherwise squareImages true gives fit, false gives crop, and a
    // missing setting gives fit.
    val fillImage = imageFill
        ?: BelvirexConfiguration.settings?.themeOptions?.squareImages?.let {
            !it
        } ?: false

    scaleType = if (fillImage) {
        ImageView.ScaleType.CENTER_CROP
    } else {
        ImageView.ScaleType.FIT_CENTER
    }
}
