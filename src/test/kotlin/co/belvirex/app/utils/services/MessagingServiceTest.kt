/*
 * Starts MessagingService under Robolectric, passes it a data message with a title and alert and
 * then a new token, and checks that no Sailthru instance exists afterwards and that no
 * notification was posted.
 */
package co.belvirex.app.utils.services

import android.app.NotificationManager
import co.belvirex.app.utils.sailthru.Sailthru
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @Test
    fun withTheBlankSailthruSecretAPushIsDropped() {
        // setupService creates the service and runs its onCreate before the calls below.
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.example")
            .setData(mapOf("title" to "Spring sale", "alert" to "20% off")).build())
        service.onNewToken("fcm-token")

        // Neither the message nor the token created a Sailthru instance.
        assertNull(Sailthru.getInstance())
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The shadow NotificationManager lists every notification posted, so an empty list means
        // the push was not shown.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
