package co.belvirex.app.utils.sailthru

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.belmenia.sdk.ContentIntentBuilder
import com.belmenia.sdk.MessageActivity

/**
 * Opens the message screen, above the app's start, for a push that carries a message; any other
 * push gets null here and falls back to the default intent (SailthruNotificationHandlerActivity).
 */
object SailthruNotificationIntentBuilder : ContentIntentBuilder {

    private const val MESSAGE_ID = "com.belmenia.sdk.MESSAGE_ID"

    override fun build(context: Context, bundle: Bundle): PendingIntent? {
        val messageId = bundle.getString(MESSAGE_ID)
        if (messageId.isNullOrEmpty()) return null
        val stack = TaskStackBuilder.create(context)
        // The launch intent goes below the message screen so Back leads into the app. Without a
        // launch intent the message screen is alone.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { stack.addNextIntent(it) }
        stack.addNextIntent(MessageActivity.intentForMessage(context, bundle, messageId))
        // The message ID's hash is the request code: different messages keep separate
        // PendingIntents, and a repeat of one updates its extras.
        return stack.getPendingIntent(messageId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
