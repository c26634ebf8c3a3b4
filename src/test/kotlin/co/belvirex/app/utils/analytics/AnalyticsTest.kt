package co.belvirex.app.utils.analytics

import co.belvirex.app.AppTestSupport
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartTestSupport
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.stub.services.ServiceStubs

import com.belvirex.tracker.metrics.BelvirexTrackerAPI

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * This name only tells this class's sandbox apart from the others. These tests share one sandbox.
 */
private const val INTEGRATIONS_SANDBOX = "co.belvirex.app.utils.analytics"
private const val V2_APP_ID = "An4lytcV04" // the Parse stand-in's app with firebase-analytics and belvirex-analytics on

/**
 * Job 12: analytics events reach the clients that the app config enables. AnalyticsHelper's clients are fixed on first
 * use per Robolectric sandbox, and classes of equal config share one, so each app here gets a sandbox of its own:
 * the `instrumentedPackages` of its @Config only tell the sandboxes apart.
 * Heap cannot start without its Gradle build plugin (this build is Maven), so a Heap.track call shows only as the
 * library's own warning that it ignores it.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private fun startAndLogIn(appId: String) {
        ServiceStubs.start()
        AppTestSupport.startApp(appId)
        // Cleared after the start, so only events from the login are counted.
        ServiceStubs.klaviyo.events.clear()
        var done: Any? = null
        // Both callbacks set done, so the wait ends on success or failure alike.
        UserRepository.authenticateUser("jane.doe@example.com", "password1", { done = it }, { done = it })
        AppTestSupport.waitUntil { done != null }
    }

    /**
     * Heap's ignore warning is the only sign that Heap.track was called.
     */
    private fun heapTracks() = ShadowLog.getLogsForTag("Heap").count { it.msg.contains("Ignoring call to Heap.track") }

    @Test
    @Config(instrumentedPackages = [INTEGRATIONS_SANDBOX])
    fun loginReachesKlaviyoAndHeap() {
        startAndLogIn(AppTestSupport.INTEGRATIONS_APP_ID)
        AppTestSupport.waitUntil { ServiceStubs.klaviyo.events.isNotEmpty() }
        val event = ServiceStubs.klaviyo.events.single()
        assertEquals("Log into Account" to "jane.doe@example.com",
            event["event"].asString to event["customer_properties"].asJsonObject["\$email"].asString)
        // The login makes exactly one Heap.track call.
        assertEquals(1, heapTracks())
    }

    @Test
    @Config(instrumentedPackages = ["co.belvirex.app.analytics"])
    fun productionAppSendsToNoClient() {
        startAndLogIn(AppTestSupport.PRODUCTION_APP_ID)
        // This wait is expected to time out. runCatching swallows the timeout.
        runCatching { AppTestSupport.waitUntil(1_000) { ServiceStubs.klaviyo.events.isNotEmpty() } }
        // This app sends no Klaviyo events, makes no Heap calls, and has no tracker instance.
        assertEquals(Triple(0, 0, null), Triple(ServiceStubs.klaviyo.events.size, heapTracks(), BelvirexTrackerAPI.getInstance()))
    }

    @Test
    @Config(instrumentedPackages = [INTEGRATIONS_SANDBOX])
    fun backInStockSubscribesThroughKlaviyo() {
        startAndLogIn(AppTestSupport.INTEGRATIONS_APP_ID)
        AnalyticsHelper.subscribeToBIS("2003")
        AppTestSupport.waitUntil { ServiceStubs.klaviyo.subscriptions.isNotEmpty() }
        assertEquals(mapOf("a" to "pk_demo_klaviyo", "email" to "jane.doe@example.com", "variant" to "2003", "platform" to "shopify"),
            ServiceStubs.klaviyo.subscriptions.single())
    }

    @Test
    @Config(instrumentedPackages = [INTEGRATIONS_SANDBOX])
    fun referAFriendLoadsTheCustomersTalkableOffer() {
        startAndLogIn(AppTestSupport.INTEGRATIONS_APP_ID)
        var offer: Any? = null
        TalkableDataSource.loadOffer({ offer = it }, { offer = it })
        AppTestSupport.waitUntil { offer != null }
        // The email is URL-encoded in the offer path, with @ as %40.
        assertEquals("offers/android-invite?email=jane.doe%40example.com", offer)
    }

    @Test
    @Config(instrumentedPackages = ["co.belvirex.app.analytics.managers"])
    fun addToCartReachesTheTracker() {
        startAndLogIn(V2_APP_ID)
        CartRepository.addProduct(CartTestSupport.items("1001/2001").single())
        // The event is read right after addProduct with no wait. The add must be the last event
        // tracked.
        val tracked = BelvirexTrackerAPI.getInstance().events.last()
        assertEquals("added_to_cart 1001 2001 7001", "${tracked.name} ${tracked.properties["productId"]} ${tracked.properties["variantId"]} ${tracked.shopifyUserId}")
    }
}
