/*
 * Loads a drawable resource through ContextCompat, which may return null.
 */
package co.belvirex.app.utils.extensions

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.getCompatDrawable(@DrawableRes drawableRes: Int) = ContextCompat.getDrawable(this, drawableRes)
