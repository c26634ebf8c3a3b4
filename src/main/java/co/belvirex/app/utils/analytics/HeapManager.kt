/*
 * Forwards every event to Heap under the event's title, with the attributes unchanged; setup
 * initialises Heap with the constructor key and ignores appId.
 */
package co.belvirex.app.utils.analytics

import android.content.Context
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import com.heapanalytics.android.Heap

/**
 * Manager for the Heap analytics integration.
 */
class HeapManager(
    val key: String,
) : AnalyticsInterface {

    override fun setup(context: Context, appId: String) {
        Heap.init(
            context,
            key
        )
    }
    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {
        Heap.track(
            event.title,
            customAttributes
        )
    }
}
