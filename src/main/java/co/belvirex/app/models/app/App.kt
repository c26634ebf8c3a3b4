/*
 * Plain data class for the app's store and display configuration, with no Gson annotations;
 * equality, hashing and copy cover all nine constructor properties.
 */
package co.belvirex.app.models.app

import co.belvirex.app.models.settings.Settings

data class App(
    var shopifyApiKey: String?,
    var shopifyStore: String?,
    var createdAt: String?,
    val settings: Settings?,
    val mainLogo: String?,
    val appIcon: String?,
    var title: String?,
    var nativeCheckout: Boolean,
    var storeLocations: List<StoreLocator>
)
