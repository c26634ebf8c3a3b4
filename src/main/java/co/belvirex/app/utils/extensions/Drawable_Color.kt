/*
 * String-based color properties for drawables and the compound drawables of a TextView, where only
 * the setters act.
 */
package co.belvirex.app.utils.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.TextView

var Drawable.color: String
    get() = ""
    set(value) {
        // Clearing first means a value that yields no color leaves the drawable unfiltered.
        this.setColorFilter(null)
        value.asColor?.let {
            setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }
    }

var TextView.drawableColor: String
    get() = ""
    set(value) {
        this.compoundDrawablesRelative.forEach {
            it?.color = value
        }
    }
