/*
 * Context extensions that reach the layout inflater and inflate layout resources, either
 * unparented or into a given parent.
 */
package co.belvirex.app.utils.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

// Layout inflaters
val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

/**
 * With a null root, the layout's own root layout params are not applied.
 */
fun Context.inflate(@LayoutRes res: Int): View = layoutInflater.inflate(res, null)

fun Context.inflate(@LayoutRes res: Int, root: ViewGroup, attachToRoot: Boolean): View =
    LayoutInflater.from(this).inflate(res, root, attachToRoot)
