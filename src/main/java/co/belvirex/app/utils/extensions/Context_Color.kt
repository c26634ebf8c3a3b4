/*
 * Resolves a color resource to a packed ARGB int through ContextCompat, which works across API
 * levels.
 */
package co.belvirex.app.utils.extensions

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

@ColorInt
fun Context.getCompatColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
