package com.belmenia.sdk

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.belmenia.stub.DeviceServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URI
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private lateinit var server: DeviceServer

    @Before fun start() { server = startSdkWithServer() }
    @After fun stop() { Carnival.stopEngine(); server.stop() }

    @Test
    fun sessionCustomEventAndPurchaseReachTheServer() {
        // setup() takes the activity through create, start and resume, and pause().stop() below
        // takes it out of the foreground. The event and the purchase are logged in between.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        Carnival.logEvent("viewed_cart", JSONObject("""{"items":2}"""))
        Carnival.logPurchase(Purchase(arrayListOf(PurchaseItem(1, "Tee", 1500, "sku-1", URI("https://shop.example/products/tee")))), null)
        screen.pause().stop()

        // The session post and the purchase can arrive in either order, so the wait asks for both.
        waitUntil { server.sessionEvents("events").any { it.getString("code") == "1000" } && server.received.any { it.path.endsWith("/purchase") } }
        // A previous test's engine may still send a late request here, so only this device's requests are read.
        val received = server.received
        // For a purchase path P/purchase this gives P, the prefix of every request for this
        // device.
        val devicePath = received.single { it.path.endsWith("/purchase") }.path.removeSuffix("/purchase")
        assertTrue(received.filter { it.path.startsWith(devicePath) }.all { it.appKey == TEST_APP_KEY })

        val events = server.sessionEvents("events")
        // Sorting makes the check independent of arrival order: as strings "1100" sorts above
        // "1000". The list must hold exactly these two codes.
        assertEquals(listOf("1100", "1000"), events.map { it.getString("code") }.sortedDescending())
        // One distinct session_hash means both events were posted for the same session.
        assertEquals(1, events.map { it.getString("session_hash") }.toSet().size)
        assertTrue(events.first { it.getString("code") == "1000" }.getLong("value") >= 0)
        // single() also fails if more or fewer than one custom event was posted.
        val custom = server.sessionEvents("custom_events").single()
        assertEquals("viewed_cart", custom.getString("name"))
        assertEquals(2, custom.getJSONObject("vars").getInt("items"))

        val purchase = received.single { it.path == "$devicePath/purchase" }
        assertEquals("PATCH", purchase.method)
        // Compared as strings, so key order counts as well as values. Android's JSONObject keeps
        // insertion order, so the SDK must write qty, title, price, id and url in that order.
        assertEquals(JSONObject("""{"qty":1,"title":"Tee","price":1500,"id":"sku-1","url":"https://shop.example/products/tee"}""").toString(),
            purchase.body.getJSONArray("items").getJSONObject(0).toString())
    }

    @Test
    fun integerAttributeKeepsItsTypeOnATurkishDevice() {
        val locale = Locale.getDefault()
        // Under tr-TR, locale-dependent case conversion maps "I" to dotless "ı", so a type name
        // lowercased with the default locale would not read "integer". The finally block restores
        // the locale even if the constructor throws.
        Locale.setDefault(Locale("tr", "TR"))
        val attribute = try { Device.GenericAttribute(3, Int::class.javaObjectType) } finally { Locale.setDefault(locale) }
        // Only the constructor runs under the Turkish locale; the runnable runs later on the
        // executor with the original one.
        Carnival.getInstance().executorQueue.submit(RequestRunnable.PutAttributesOnDeviceRunnable("visits", attribute, null))
        waitUntil { server.received.any { it.body?.optJSONObject("device")?.optJSONObject("custom")?.has("visits") == true } }
        // last picks the newest matching post in case several carried "visits".
        val sent = server.received.last { it.body?.optJSONObject("device")?.optJSONObject("custom")?.has("visits") == true }
        assertEquals("integer", sent.body.getJSONObject("device").getJSONObject("custom").getJSONObject("visits").getString("type"))
    }

    @Test
    fun impressionWithoutUrlsIsPosted() {
        // Both trailing arguments are null. The wait is the only check, so the test fails only if
        // no matching /track.json post arrives.
        Carnival.getInstance().executorQueue.submit(SPMRequestBuilder().buildImpression("section-1", null, null))
        waitUntil { server.received.any { it.path.endsWith("/track.json") && it.body?.optString("section_id") == "section-1" } }
    }

    /** The platform geocoder as documented for no match or no backend service: present, but answers null. */
    @Implements(Geocoder::class)
    class NoMatchGeocoder {
        companion object { @JvmStatic @Implementation fun isPresent() = true }
        /**
         * Matching the platform method's (double, double, int) signature is what lets this replace
         * it.
         */
        @Implementation fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? = null
    }

    @Test
    @Config(shadows = [NoMatchGeocoder::class])
    fun locationIsPostedWhenTheGeocoderFindsNothing() {
        val location = Location("gps").apply { latitude = 52.52; longitude = 13.405 }
        Carnival.getInstance().executorQueue.submit(RequestRunnable.PostLocationRunnable(location))
        // optString gives "52.52" whether the SDK posts the latitude as a number or as a string.
        waitUntil { server.received.any { it.path.endsWith("/locations.json") && it.body?.getJSONObject("location")?.optString("latitude") == "52.52" } }
    }
}
