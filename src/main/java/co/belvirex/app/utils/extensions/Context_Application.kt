/*
 * Gets the app label, falling back to the non-localized label when the label resource id is zero.
 */
package co.belvirex.app.utils.extensions

import android.content.Context

fun Context.getApplicationName(): String =
        if (labelRes == 0) applicationInfo.nonLocalizedLabel.toString() else getString(labelRes)

val Context.labelRes: Int
    get() = applicationInfo.labelRes
