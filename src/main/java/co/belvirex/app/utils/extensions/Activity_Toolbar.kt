/*
 * Installs a Toolbar as the support action bar with an up arrow and an optional title, and tints
 * it from the shared BelvirexConfiguration colors.
 */
package co.belvirex.app.utils.extensions

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import co.belvirex.app.utils.BelvirexConfiguration

/**
 * Resolves the string resource, then defers to the String overload.
 */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar, @StringRes titleRes: Int) {
    setupToolbar(toolbar, getString(titleRes))
}

fun AppCompatActivity.setupToolbar(toolbar: Toolbar, title: String? = null) {
    setSupportActionBar(toolbar)

    // A null title leaves the action bar's title display setting untouched.
    title?.let {
        setTitle(it)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

fun AppCompatActivity.hideToolbarTitle() {
    supportActionBar?.setDisplayShowTitleEnabled(false)
}

fun Toolbar.updateToolbarItemsColor() {
    // When color3 is unset, both tints are skipped; a null asColor skips only the title tint.
    BelvirexConfiguration.color3?.let { color3 ->
        navigationIcon?.let {
            it.color = color3
        }
        color3.asColor?.let { setTitleTextColor(it) }
    }
}

fun Toolbar.updateBackgroundColor() {
    BelvirexConfiguration.color1?.let { color1 ->
        color1.asColor?.let { setBackgroundColor(it) }
    }
}
