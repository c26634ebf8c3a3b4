/*
 * Formats an elapsed-time phrase by inserting the count and a unit string into the elapsed_time
 * template. The plural unit is used only when value exceeds 1, so 0 and negatives take the
 * singular.
 */
package co.belvirex.app.utils.extensions

import android.content.Context
import androidx.annotation.StringRes
import co.belvirex.app.R

internal class TimeSlice(val value: Int, @StringRes val resourceName: Int, @StringRes val resourceNamePlural: Int) {
    fun checkPlural(context: Context): String {
        return context.getString(
                R.string.elapsed_time,
                value,
                context.getString(
                        if (value > 1) {
                            resourceNamePlural
                        } else {
                            resourceName
                        }))
    }
}
