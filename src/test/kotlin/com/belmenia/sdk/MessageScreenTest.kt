/*
 * Tests MessageActivity against a local DeviceServer: loading a message's HTML into the WebView,
 * the title, the read flag and the event sent to the server, sharing the page URL, the error view
 * for an unknown id, and opening without a Bundle. Each test starts the SDK with a fresh server
 * and stops the engine and then the server afterwards. Loading is asynchronous, so the tests wait
 * on the WebView, the server's records or the views instead of asserting at once.
 */
package com.belmenia.sdk

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.belmenia.R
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class MessageScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: DeviceServer

    /**
     * startSdkWithServer returns the server that the SDK under test talks to.
     */
    @Before fun start() { server = startSdkWithServer() }
    @After fun stop() { Carnival.stopEngine(); server.stop() }

    /**
     * Opens the screen for a message id with an empty Bundle and runs the activity through setup.
     */
    private fun open(messageId: String): MessageActivity =
        Robolectric.buildActivity(MessageActivity::class.java, MessageActivity.intentForMessage(app, Bundle(), messageId)).setup().get()

    @Test
    fun messageIsLoadedMarkedReadRecordedAndShared() {
        // The server stores the message's JSON together with its HTML body.
        server.addMessage(JSONObject("""{"id":"m1","title":"Spring sale","type":"html_message","is_shareable":true}"""), "<h1>20% off</h1>")
        val activity = open("m1")
        val webView = activity.findViewById<WebView>(R.id.webView)

        waitUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertEquals("<h1>20% off</h1>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        assertEquals("Spring sale", activity.actionBar!!.title.toString())
        // The server's copy of the message must become marked read.
        waitUntil { server.getMessage("m1").optBoolean("is_read") }
        // Waits for a session event carrying code "2002" and this message's id.
        waitUntil { server.sessionEvents("events").any { it.optString("code") == "2002" && it.optString("message_id") == "m1" } }

        val page = shadowOf(webView).lastLoadDataWithBaseURL.baseUrl
        // The page-finished callback is called by hand, and the options menu below is built after
        // it.
        shadowOf(webView).webViewClient.onPageFinished(webView, page) // the WebView has shown the page
        // A RoboMenu is passed to onCreateOptionsMenu so the share item can be looked up.
        val menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        assertTrue(menu.findItem(R.id.menu_item_share).isVisible)
        shadowOf(activity).clickMenuItem(R.id.menu_item_share)
        // Clicking share starts a chooser, which wraps the actual share intent as EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The base URL points at the local server's path for this device's message m1.
        assertTrue(page.matches(Regex("http://127\\.0\\.0\\.1:\\d+/v7/devices/\\w+/messages/m1\\.html")))
        // The shared text is the same URL the WebView loaded.
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun unknownMessageShowsTheErrorView() {
        val activity = open("missing")
        // An unknown id must end with the error layout shown.
        waitUntil { activity.findViewById<View>(R.id.errorLayout).visibility == View.VISIBLE }
    }

    @Test
    fun messageScreenOpensFromIntentsWithoutABundle() {
        server.addMessage(JSONObject("""{"id":"m3","title":"Flash sale","type":"html_message"}"""), "<p>today</p>")
        // Opens by id with a null Bundle; the title comes from the server, hence the wait.
        val byId = Robolectric.buildActivity(MessageActivity::class.java, MessageActivity.intentForMessage(app, null, "m3")).setup().get()
        waitUntil { byId.actionBar!!.title.toString() == "Flash sale" }
        // Opens from a Message built from the server's JSON, whose title is set without waiting.
        val byMessage = Robolectric.buildActivity(MessageActivity::class.java, MessageActivity.intentForMessage(app, null, Message(server.getMessage("m3")))).setup().get()
        assertEquals("Flash sale", byMessage.actionBar!!.title.toString())
    }
}
