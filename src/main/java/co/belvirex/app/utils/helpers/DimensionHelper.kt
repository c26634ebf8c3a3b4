/*
 * Multiplies dp by screen density: 4 dp at 2.0 is 8 px.
 */
package co.belvirex.app.utils.helpers

import android.content.Context

object DimensionHelper {
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
