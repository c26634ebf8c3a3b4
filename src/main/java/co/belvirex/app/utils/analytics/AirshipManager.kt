package co.belvirex.app.utils.analytics

import co.belvirex.app.utils.analytics.constants.AnalyticsEvents

/**
 * Client for the Airship integration. The Airship SDK is not part of this app, so the events it is
 * given have nowhere to go and are dropped.
 */
class AirshipManager : AnalyticsInterface {
    /**
     * Every event and its attributes are ignored, so calling this has no effect.
     */
    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {}
}
