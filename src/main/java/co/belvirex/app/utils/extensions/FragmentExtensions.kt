/*
 * Fragment shortcuts that launch activities through the host activity, doing nothing when the
 * fragment has no activity.
 */
package co.belvirex.app.utils.extensions

import android.content.Intent

import androidx.fragment.app.Fragment

import co.belvirex.app.utils.enums.AddressableActivities

fun Fragment.startActivity(destination: Class<*>) = activity?.startActivity(
    Intent(
        context,
        destination
    )
)

fun Fragment.startActivity(destination: AddressableActivities) {
    // Also returns without launching when the context is null.
    activity?.startActivity(destination.getIntentFor(context?.packageName ?: return))
}
