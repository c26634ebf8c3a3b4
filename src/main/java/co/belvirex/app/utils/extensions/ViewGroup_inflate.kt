/*
 * Inflates a layout using this parent's context and layout params, attaching it only when asked.
 */
package co.belvirex.app.utils.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup?.inflate(@LayoutRes res: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this?.context).inflate(res, this, attachToRoot)
}
