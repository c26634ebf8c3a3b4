/*
 * Declares the contract each analytics backend implements; every method except logEvent has an
 * empty default body, so implementations override only what they use.
 */
package co.belvirex.app.utils.analytics

import android.content.Context
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents

interface AnalyticsInterface {

    fun setup(context: Context, appId: String) {}

    fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {}

    fun clearUserData() {}

    fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>? = null)

    fun subscribeToBIS(variantId: String) {}
}
