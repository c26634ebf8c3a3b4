/*
 * Passes Firebase push events to the Sailthru singleton: incoming messages go to its notification
 * handler and refreshed registration tokens go to its device-token setter.
 */
package co.belvirex.app.utils.services

import co.belvirex.app.utils.sailthru.Sailthru
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The safe call skips the hand-off when getInstance returns null, so the message is then
        // not processed here at all.
        Sailthru.getInstance()?.handleNotification(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Sailthru.getInstance()?.setDeviceToken(token)
    }
}
