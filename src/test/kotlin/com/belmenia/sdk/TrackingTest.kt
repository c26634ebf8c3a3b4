package com.belmenia.sdk

import android.app.Activity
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
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private lateinit var server: DeviceServer

    @Before fun start() { server = startSdkWithServer() }
    @After fun stop() { Carnival.stopEngine(); server.stop() }

    @Test
    fun sessionCustomEventAndPurchaseReachTheServer() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        Carnival.logEvent("viewed_cart", JSONObject("""{"items":2}"""))
        Carnival.logPurchase(Purchase(arrayListOf(PurchaseItem(1, "Tee", 1500, "sku-1", URI("https://shop.example/products/tee")))), null)
        screen.pause().stop()

        waitUntil { server.sessionEvents("events").any { it.getString("code") == "1000" } && server.received.any { it.path.endsWith("/purchase") } }
        // A previous test's engine may still send a late request here, so only this device's requests are read.
        val received = server.received
        val devicePath = received.single { it.path.endsWith("/purchase") }.path.removeSuffix("/purchase")
        assertTrue(received.filter { it.path.startsWith(devicePath) }.all { it.appKey == TEST_APP_KEY })

        val events = server.sessionEvents("events")
        assertEquals(listOf("1100", "1000"), events.map { it.getString("code") }.sortedDescending())
        assertEquals(1, events.map { it.getString("session_hash") }.toSet().size)
        assertTrue(events.first { it.getString("code") == "1000" }.getLong("value") >= 0)
        val custom = server.sessionEvents("custom_events").single()
        assertEquals("viewed_cart", custom.getString("name"))
        assertEquals(2, custom.getJSONObject("vars").getInt("items"))

        val purchase = received.single { it.path == "$devicePath/purchase" }
        assertEquals("PATCH", purchase.method)
        assertEquals(JSONObject("""{"qty":1,"title":"Tee","price":1500,"id":"sku-1","url":"https://shop.example/products/tee"}""").toString(),
            purchase.body.getJSONArray("items").getJSONObject(0).toString())
    }
}
