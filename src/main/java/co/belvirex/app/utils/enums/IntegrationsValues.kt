/*
 * Identifies third-party integrations by the name they carry in the app settings. Some entries
 * also carry a fixed base API URL. The companion looks entries up in the integrations list of
 * BelvirexConfiguration.app, reading it again on every call. A missing app or settings gives an
 * empty list, so lookups return null or an empty result.
 */
package co.belvirex.app.utils.enums

import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.sailthru.Sailthru

enum class IntegrationsValues(
    val value: String,
    val url: String = ""
) {
    AIRSHIP("airship"),
    ALGOLIA("algolia"),
    BARCODE_SCANNER("barcode-scanner"),
    CONSISTENT_CART("consistent-cart", "https://cart-service.example/store.example/"),
    FACEBOOK_SDK("facebook-sdk"),
    FIREBASE_ANALYTICS("firebase-analytics"),
    GOOGLE_PAY("google-pay"),
    GOOGLE_PLACES("google-places-autocomplete", "https://maps.googleapis.com/maps/api/"),
    HEAP("heap"),
    INSTANT_SEARCH("instant-search-plus", "https://api.instantsearchplus.com/"),
    KLAVIYO("klaviyo", "https://a.klaviyo.com/api/"),
    DRANEBEX("dranebex"),
    LOCAL_WISHLIST("belvirex-wishlist"),
    NOSTO("nosto", "https://api.nosto.com/"),
    RECHARGE("recharge"),
    SAILTHRU("sailthru-v2", "https://api.sailthru.com/"),
    SEARCHANISE("searchanise", "https://www.searchanise.com/"),
    SHOPPABLE_INSTAGRAM("shoppable-instagram", "https://foursixty.com/api/v2/"),
    SIMPLISTIC("simplistic-wishlist"),
    STAMPED("stamped", "https://stamped.io/api/"),
    TALKABLE("talkable"),
    BELVIREX_TRACKER("belvirex-analytics"),
    TRUST_SPOT("trust-spot", "https://trustspot.io/api/pub/"),
    YOTPO("yotpo", "https://api.yotpo.com/v1/widget/");

    companion object {
        private fun getIntegrations(): List<Integration> {
            return BelvirexConfiguration.app?.settings?.integrations ?: listOf()
        }

        /**
         * Checks seven analytics integrations in a fixed order. listOfNotNull drops any that is
         * absent, disabled or fails its extra condition, so the result keeps that order and may be
         * empty.
         */
        fun getEnabledAnalyticsIntegrations(): List<Integration> {
            return listOfNotNull(
                getIntegrationIfEnabled(HEAP),
                getIntegrationIfEnabled(AIRSHIP),
                getIntegrationIfEnabled(SAILTHRU),
                getIntegrationIfEnabled(KLAVIYO),
                getIntegrationIfEnabled(FACEBOOK_SDK),
                getIntegrationIfEnabled(FIREBASE_ANALYTICS),
                getIntegrationIfEnabled(BELVIREX_TRACKER)
            )
        }

        /**
         * Returns the first entry whose name matches, whatever its enabled flag is, or null when
         * none matches.
         */
        fun getIntegration(integration: IntegrationsValues): Integration? {
            return getIntegrations().firstOrNull { it.name == integration.value }
        }

        fun getIntegrationIfEnabled(integration: IntegrationsValues): Integration? {
            // An earlier disabled entry with the same name is skipped, so the first entry that is
            // both matching and enabled wins.
            val match = getIntegrations().firstOrNull {
                it.name == integration.value && it.enabled
            }
            // Some integrations are only usable under extra conditions
            return match?.takeIf {
                when (it.name) {
                    // Klaviyo counts as enabled only when the configured app id differs from the
                    // literal YOUR_APP_ID.
                    KLAVIYO.value -> ConfigDataSource.getAppId() != "YOUR_APP_ID"
                    // If no Sailthru instance exists, the integration is treated as off even when
                    // enabled in settings.
                    SAILTHRU.value -> Sailthru.getInstance() != null
                    else -> true
                }
            }
        }
    }
}
