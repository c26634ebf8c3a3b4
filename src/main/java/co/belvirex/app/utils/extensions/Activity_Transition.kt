/*
 * Builds a shared-element scene transition Bundle by pairing each given view with its transition
 * name, for use as options when starting an activity.
 */
package co.belvirex.app.utils.extensions

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat

fun Activity.transitionOptions(vararg shared: View): Bundle? = shared
        .map { Pair(it, ViewCompat.getTransitionName(it)) }
        .toTypedArray()
        .run { ActivityOptionsCompat.makeSceneTransitionAnimation(this@transitionOptions, *this) }
        .toBundle()
