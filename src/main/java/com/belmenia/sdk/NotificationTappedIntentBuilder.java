/*
 * Builds the PendingIntent fired when a posted notification is tapped, taking one source in fixed
 * priority: a deep link, the config's content-intent builder, the config's raw content intent, the
 * message activity when the payload has a message id, and lastly the app's launch intent.
 * Deep-link and message intents are placed on a task stack with the launch intent underneath, so
 * back navigation lands in the app. Other intents become service, activity or broadcast
 * PendingIntents according to the class named in their component. One TaskStackBuilder is created
 * per instance and used by every build.
 */
package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

class NotificationTappedIntentBuilder {

    private Context context;
    private IntentProvider intentProvider;
    private TaskStackBuilder taskStackBuilder;
    private NotificationConfig notificationConfig;

    NotificationTappedIntentBuilder(Context context, IntentProvider intentProvider, NotificationConfig notificationConfig) {
        this.context = context;
        this.intentProvider = intentProvider;
        this.taskStackBuilder = TaskStackBuilder.create(context);
        this.notificationConfig = notificationConfig;
    }

    public PendingIntent build(Bundle extras) {
        NotificationBundle notificationBundle = new NotificationBundle(extras);
        // The message id is taken from the raw extras and shared by the configured and
        // message-activity paths.
        String messageId = extras.getString("com.belmenia.sdk.MESSAGE_ID");
        if (notificationBundle.isDeepLinkNotification()) {
            return buildDeepLinkContentIntent(notificationBundle);
        }

        // A builder that returns null falls through to the raw content intent and the later cases.
        PendingIntent customIntent = buildWithContentIntentBuilder(notificationConfig, extras);
        if (customIntent != null) return customIntent;

        if (notificationConfig.rawContentIntent != null) {
            return buildConfiguredContentIntent(notificationConfig, extras, messageId);
        }

        // Reached only when no raw content intent is configured; an empty or missing id goes to
        // the launch intent.
        if (!TextUtils.isEmpty(messageId)) {
            return buildMessageContentIntent(extras, messageId);
        }

        return buildDefaultContentIntent(extras);
    }

    protected TaskStackBuilder getTaskStackBuilder() {
        return taskStackBuilder;
    }

    private PendingIntent buildWithContentIntentBuilder(NotificationConfig notificationConfig, Bundle extras) {
        if (notificationConfig.contentIntentBuilder == null) return null;
        return notificationConfig.contentIntentBuilder.build(context, extras);
    }

    /**
     * Wraps the deep link as the data of an ACTION_VIEW intent carrying the whole payload, with
     * request code 0 and FLAG_UPDATE_CURRENT.
     */
    private PendingIntent buildDeepLinkContentIntent(NotificationBundle notificationBundle) {
        String deepLink = notificationBundle.getDeepLink();
        Intent intent = this.intentProvider.blank();
        intent.putExtras(notificationBundle.getBundle());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        return buildBackStackToMainActivity(this.context, intent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Writes the message id into the caller's extras Bundle before handing it to the message
     * activity intent.
     */
    private PendingIntent buildMessageContentIntent(@NonNull Bundle extras, @NonNull String messageId) {
        extras.putString("com.belmenia.sdk.MESSAGE_ID", messageId);
        Intent intent = intentProvider.messageActivity(context, extras, messageId);
        return buildBackStackToMainActivity(context, intent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The id is added only when non-empty; with no raw intent the result is null.
     */
    private PendingIntent buildConfiguredContentIntent(@NonNull NotificationConfig config, @NonNull Bundle extras, String messageId) {
        if (!TextUtils.isEmpty(messageId)) {
            extras.putString("com.belmenia.sdk.MESSAGE_ID", messageId);
        }
        if (config.rawContentIntent != null)
            return buildPendingIntent(this.context, config.rawContentIntent, extras);

        return null;
    }

    /**
     * When the package has no launch intent, null is returned and no tap intent is produced.
     */
    private PendingIntent buildDefaultContentIntent(@NonNull Bundle extras) {
        Intent intent = intentProvider.launchIntent(context);
        if (intent != null) {
            intent.putExtras(extras);
            return buildPendingIntent(context, intent, extras);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    private PendingIntent buildBackStackToMainActivity(@NonNull Context context,
                                                       @Nullable Intent intent,
                                                       int requestCode,
                                                       @NotificationConfig.Flags int flags) {
        // The launch intent goes in first so it sits below the target; without one the stack holds
        // only the target intent.
        Intent launcherIntent = intentProvider.launchIntent(context);
        if (launcherIntent != null){
            taskStackBuilder.addNextIntent(launcherIntent);
        }

        taskStackBuilder.addNextIntent(intent);
        return taskStackBuilder.getPendingIntent(requestCode, flags);
    }

    @Nullable
    private PendingIntent buildPendingIntent(@NonNull Context context,
                                             @NonNull Intent intent,
                                             @Nullable Bundle extras) throws IllegalArgumentException {
        PendingIntent pendingIntent = null;
        Class clazz = null;

        // Default request code is taken from the lower 28 bits of the current time
        int defaultRequestCode = (int) (System.currentTimeMillis() & 0xFFFFFFFL);

        // Flags and request code come from the extras setDefaultContentIntent wrote; without them
        // FLAG_UPDATE_CURRENT and the time-based code are used, and the 28-bit mask keeps that
        // code between 0 and 268,435,455, never negative.
        int flags = intent.getIntExtra(NotificationConfig.EXTRA_KEY_FLAGS, PendingIntent.FLAG_UPDATE_CURRENT);
        int requestCode = intent.getIntExtra(NotificationConfig.EXTRA_KEY_REQUEST_CODE, defaultRequestCode);

        // Override EXTRA's with notification payload extras.
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        // Payload extras are merged after flags and request code are read, so the payload cannot
        // change those two values.
        intent.putExtras(extras);

        // An intent without an explicit component leaves clazz null and this method returns null.
        if (intent.getComponent() != null){
            try {
                // A class that cannot be loaded falls back to an activity PendingIntent for the
                // launch intent, and the failure is logged.
                clazz = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                String className = intent.getComponent().getClassName();

                Intent launcherIntent = this.intentProvider.launchIntent(context);
                pendingIntent = PendingIntent.getActivity(context, requestCode, launcherIntent, flags);

                Carnival.getLogger().e(Global.LOG_TAG, "Failed to find class \"" + className + "\" while building Notification PendingIntent, reverting to Application's Launcher Activity: " + launcherIntent);
            }
        }

        if(clazz != null) {
            // MessageActivity is checked before Activity so its subclasses get the back stack
            // instead of a plain activity PendingIntent.
            if (MessageActivity.class.isAssignableFrom(clazz)) {
                pendingIntent = buildBackStackToMainActivity(context, intent, requestCode, flags);
            } else if (Service.class.isAssignableFrom(clazz)) {
                pendingIntent = PendingIntent.getService(context, requestCode, intent, flags);
            } else if (Activity.class.isAssignableFrom(clazz)) {
                pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
            } else {
                throw new IllegalArgumentException("All Intents used in notification actions should be explicitly defined with a Service, Activity, or BroadcastReceiver class");
            }
        }

        return pendingIntent;
    }
}
