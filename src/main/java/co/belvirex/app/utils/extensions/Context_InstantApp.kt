package co.belvirex.app.utils.extensions

import android.content.Context

import com.google.android.instantapps.InstantApps

/**
 * Check if application is Instant App.
 *
 * @return true if is, otherwise false.
 */
fun Context.isInstantApp(): Boolean = InstantApps.isInstantApp(this)
