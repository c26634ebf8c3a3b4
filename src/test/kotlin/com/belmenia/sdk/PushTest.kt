/*
 * Tests Carnival.handleNotification with FCM data messages. A push with a title and alert is
 * posted once on the "channel_default" channel, named "Notifications", and the message id from its
 * `_st` JSON is broadcast locally. A push with no title or alert, and one matched by the
 * configured silencer, both post nothing. Each test starts the SDK with a fresh DeviceServer and
 * stops the engine and then the server afterwards.
 */
package com.belmenia.sdk

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.belmenia.stub.DeviceServer
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private lateinit var server: DeviceServer

    @Before fun start() { server = startSdkWithServer() }
    @After fun stop() { Carnival.stopEngine(); server.stop() }

    /**
     * Builds a data message from the given pairs and passes it straight to the SDK.
     */
    private fun push(vararg data: Pair<String, String>) =
        Carnival.handleNotification(RemoteMessage.Builder("sender@fcm.example").setData(mapOf(*data)).build())

    @Test
    fun pushIsShownWithTitleAndTextOnTheAppChannelAndBroadcast() {
        val messageIds = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // Records the message id carried by each local broadcast.
            override fun onReceive(context: Context, intent: Intent) { messageIds += intent.getStringExtra("com.belmenia.sdk.MESSAGE_ID") }
        }, IntentFilter("com.belmenia.MessageIntent"))

        // The `_st` JSON carries "m1", which must reach the broadcast.
        push("title" to "Spring sale", "alert" to "20% off everything", "_nid" to "n1", "_st" to """{"mid":"m1"}""")
        // Idling the main looper delivers posted work, including the local broadcast, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()

        val notification = notifications.single()
        assertEquals("Spring sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("20% off everything", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("channel_default", notification.channelId)
        // The app channel must exist with this name.
        assertEquals("Notifications", app.getSystemService(NotificationManager::class.java).getNotificationChannel("channel_default").name)
        assertEquals(listOf("m1"), messageIds)
    }

    @Test
    fun silentPushesShowNothing() {
        // No title or alert, so nothing is posted.
        push("_st" to """{"mid":"m2"}""") // nothing to show
        // The silencer returns true for bundles whose "quiet" is "1", so the next push is
        // suppressed.
        Carnival.setNotificationConfig(NotificationConfig().setSilencer { _, bundle -> bundle.getString("quiet") == "1" })
        push("title" to "Hidden", "alert" to "silenced", "quiet" to "1")
        // One check covers both pushes above.
        assertTrue(notifications.isEmpty())
    }
}
