package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes the intents of the notification chain: the broadcast a shown notification sends to
 * NotificationTappedReceiver when tapped, and what the tap opens after that.
 */
class IntentProvider {

    Intent blank() {
        return new Intent();
    }

    Intent messageActivity(Context context, Bundle extras, String messageId) {
        return MessageActivity.intentForMessage(context, extras, messageId);
    }

    /**
     * Null when the app has no launcher activity.
     */
    @Nullable
    Intent launchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    PendingIntent afterNotificationTapped(Context context, Bundle extras) {
        // The config is read on every call, so a config set later still applies.
        return new NotificationTappedIntentBuilder(context, this, Carnival.getInstance().getNotificationConfig()).build(extras);
    }

    /**
     * The payload travels as extras, with the message ID from "_st" as MESSAGE_ID. With an action
     * title this is the broadcast of that action button, told apart by ACTION_TITLE.
     */
    PendingIntent notificationTapped(Context context, @NonNull Bundle extras, @Nullable String actionTitle) {
        NotificationBundle bundle = new NotificationBundle(extras);
        Intent intent = new Intent(context, NotificationTappedReceiver.class).putExtras(extras);
        String messageId = bundle.getMessageIdFromPayload();
        if (messageId != null) {
            // The payload's "_st" ID is copied under the SDK's own key so the receiver can read it
            // directly.
            intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);
        }

        int requestCode;
        if (actionTitle == null) {
            // Different actions keep the body tap and the action buttons as separate
            // PendingIntents.
            intent.setAction("com.belmenia.sdk.NOTIFICATION_TAPPED");
            // A per-notification request code keeps two notifications from sharing one
            // PendingIntent. Without it, FLAG_UPDATE_CURRENT would overwrite the extras of the
            // first with those of the second.
            requestCode = bundle.generateAndroidNotificationID();
        } else {
            intent.setAction("com.belmenia.sdk.NOTIFICATION_ACTION_TAPPED");
            intent.putExtra(NotificationTappedReceiver.ACTION_TITLE, actionTitle);
            // Each button title gets its own code, so every button keeps its own extras.
            requestCode = bundle.generateAndroidNotificationActionID(actionTitle);
        }
        // When a matching PendingIntent already exists, FLAG_UPDATE_CURRENT replaces its extras
        // with these.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
