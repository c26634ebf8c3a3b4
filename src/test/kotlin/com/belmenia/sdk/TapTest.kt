package com.belmenia.sdk

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.belmenia.stub.DeviceServer
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TapTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Compared by ComponentName equality, so both the application's package and this exact class
     * name must match what the SDK starts.
     */
    private val launcher = ComponentName(app, "co.belvirex.app.modules.splash.SplashActivity") // the manifest's launcher
    private lateinit var server: DeviceServer

    @Before fun start() { server = startSdkWithServer() }
    @After fun stop() { Carnival.stopEngine(); server.stop() }

    /** Shows the push, taps it (its broadcast goes to the SDK's receiver) and returns the activities started, in start order. */
    private fun tap(vararg data: Pair<String, String>): List<Intent> {
        // mapOf keeps the last value for a repeated key, so pairs passed in come after the
        // defaults and can replace "alert" or "_nid". "n9" is the id the third test expects the
        // session tracker to keep.
        Carnival.handleNotification(RemoteMessage.Builder("sender@fcm.example").setData(mapOf("alert" to "Hi", "_nid" to "n9", *data)).build())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        // savedIntent is the intent the PendingIntent wraps. Calling onReceive with it imitates
        // the broadcast a real tap sends, without firing the PendingIntent.
        NotificationTappedReceiver().onReceive(app, shadowOf(notification.contentIntent).savedIntent)
        // nextStartedActivity gives null once none are left, which ends the sequence. Two starts
        // come out as [deep link, launcher] and reverse to [launcher, deep link].
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed() // latest comes first
    }

    // one case per test: Robolectric tells PendingIntents from TaskStackBuilder apart by their first intent only
    @Test
    fun tapOpensTheDeepLinkOverTheLauncher() {
        // This push has both a link in "_u" and a message id in "_st". The second started intent
        // is a VIEW of the link, not the message screen.
        val started = tap("_u" to "https://shop.example/products/tee", "_st" to """{"mid":"m1"}""")
        assertEquals(launcher, started[0].component)
        assertEquals(Intent.ACTION_VIEW, started[1].action)
        assertEquals(Uri.parse("https://shop.example/products/tee"), started[1].data)
    }

    @Test
    fun tapOpensTheMessageScreenForAMessage() {
        val started = tap("_st" to """{"mid":"m1"}""")
        assertEquals(listOf(launcher, ComponentName(app, MessageActivity::class.java)), started.map { it.component })
        assertEquals("m1", started[1].getStringExtra("com.belmenia.sdk.MESSAGE_ID"))
    }

    @Test
    fun tapOpensTheLauncherOtherwiseAndIsTrackedAsTheNextSessionsCampaign() {
        // With neither field, only the launcher starts, and the push's "_nid" becomes the session
        // tracker's notification id.
        assertEquals(listOf(launcher), tap().map { it.component })
        assertEquals("n9", Carnival.getInstance().sessionTracker.sessionNotificationId)
    }

    @Test
    fun actionTapCarriesOnlyItsOwnPushesPayload() {
        // Pushes whose "category" is "offer" get this action, whose intent opens the launcher.
        // FLAG_UPDATE_CURRENT lets a later PendingIntent that matches an earlier one replace its
        // extras.
        Carnival.setNotificationConfig(NotificationConfig().addAction("offer", 0, "Open", Intent().setComponent(launcher), PendingIntent.FLAG_UPDATE_CURRENT))
        fun tapAction(vararg data: Pair<String, String>): Intent {
            Carnival.handleNotification(RemoteMessage.Builder("sender@fcm.example").setData(mapOf("alert" to "Hi", "category" to "offer", *data)).build())
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
            // actions[0] is the only action the config adds; its saved intent goes to the same
            // receiver as a content tap.
            NotificationTappedReceiver().onReceive(app, shadowOf(notification.actions[0].actionIntent).savedIntent)
            return shadowOf(app).nextStartedActivity
        }
        // n1 carries a "coupon" data field that must arrive as an extra. n2 has none, so a coupon
        // on its tap could only be left over from n1.
        assertEquals("SPRING", tapAction("_nid" to "n1", "coupon" to "SPRING").getStringExtra("coupon"))
        assertFalse(tapAction("_nid" to "n2").hasExtra("coupon"))
    }
}
