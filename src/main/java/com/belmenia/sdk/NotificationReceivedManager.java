/*
 * Handles an incoming push message: it ignores messages with no data, hands the payload bundle to
 * registered listeners, then decides whether to post a system notification and, when the payload
 * has a message id, broadcasts that id locally. Posting builds a NotificationCompat notification
 * from the payload with either the config's extenders or the SDK's own extender, and on Android O
 * and later registers a default channel. Listener, silencer and extender callbacks run between
 * lockThread and unlockThread on the shared executor service, keyed by the current thread's id.
 * The config, builder and notification manager can be injected; otherwise they come from the
 * Carnival singleton, a new builder, or the system.
 */
package com.belmenia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Set;

class NotificationReceivedManager {

    /**
     * A HashSet, so registering one listener twice keeps one entry, and callback order is not
     * defined.
     */
    private Set<NotificationReceivedListener> listeners = new HashSet<NotificationReceivedListener>();
    private IntentProvider intentProvider;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private LockingExecutorService executorService;
    private NotificationConfig notificationConfig;

    NotificationReceivedManager(IntentProvider intentProvider, LockingExecutorService executorService) {
        this.intentProvider = intentProvider;
        this.executorService = executorService;
    }

    @VisibleForTesting
    protected void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @VisibleForTesting
    protected void setBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    @VisibleForTesting
    protected void setNotificationConfig(@Nullable NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    /**
     * An injected config wins; otherwise the singleton's config is read on every call, so changes
     * to it apply to the next message.
     */
    @NonNull protected NotificationConfig getNotificationConfig() {
        return this.notificationConfig == null ? Carnival.getInstance().getNotificationConfig() : this.notificationConfig;
    }

    private NotificationManager getNotificationManager(Context context) {
        if (this.notificationManager == null) {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } else {
            return this.notificationManager;
        }
    }

    /**
     * Without an injected builder, every call makes a fresh builder, so settings from one
     * notification do not carry into the next.
     */
    private NotificationCompat.Builder getBuilder(Context context) {
        if (builder == null) {
            return new NotificationCompat.Builder(context);
        } else {
            return builder;
        }
    }

    public void addListener(NotificationReceivedListener listener) {
        listeners.add(listener);
    }

    public void onMessageReceived(Context context, RemoteMessage remoteMessage){
        // A null message, null data or an empty data map is dropped entirely: no listeners, no
        // notification and no broadcast.
        if (remoteMessage != null && remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            CarnivalNotificationExtender carnivalNotificationExtender = getCarnivalNotificationExtender();
            NotificationBundle notificationBundle = new NotificationBundle(remoteMessage);
            // Listeners are notified before the notification is published
            sendNotificationToListeners(context, notificationBundle.getBundle());

            // Deep link notifications are always published and need no message broadcast
            if (notificationBundle.isDeepLinkNotification()) {
                publishCarnivalMessage(context, notificationBundle, carnivalNotificationExtender);
                return;
            }
            // Silencing only stops the notification from being posted; the broadcast below is
            // still sent whenever the payload carries a message id.
            String messageId = notificationBundle.getMessageIdFromPayload();
            if (!isSilentNotification(context, notificationBundle.getBundle(), getNotificationConfig())) {
                publishCarnivalMessage(context, notificationBundle, carnivalNotificationExtender);
            }
            if (messageId != null) {
                Intent intent = new Intent(Global.CARNIVAL_MESSAGE_RECEIVED);
                intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * With no silencer nothing is silent; the finally block releases the lock even if isSilent
     * throws.
     */
    private boolean isSilentNotification(Context context, @NonNull Bundle bundle, NotificationConfig notificationConfig) {
        if (notificationConfig.silencer == null) return false;
        long currentId = Thread.currentThread().getId();
        try {
            executorService.lockThread(currentId);
            return notificationConfig.silencer.isSilent(context, bundle);
        } finally {
            executorService.unlockThread(currentId);
        }
    }

    /**
     * Listeners get the same Bundle that is later set as the notification's extras.
     */
    private void sendNotificationToListeners(Context context, @NonNull Bundle bundle) {
        if (listeners.size() == 0) return;
        long currentId = Thread.currentThread().getId();
        try {
            executorService.lockThread(currentId);
            for (NotificationReceivedListener listener : listeners) {
                listener.onNotificationReceived(context, bundle);
            }
        } finally {
            executorService.unlockThread(currentId);
        }
    }

    private void publishCarnivalMessage(Context context, @NonNull NotificationBundle notificationBundle, CarnivalNotificationExtender carnivalNotificationExtender) {
        String alert = notificationBundle.getAlert();
        String messageTitle = notificationBundle.getTitle();
        // A payload whose alert and title are both null or empty posts nothing.
        if (TextUtils.isEmpty(alert) && TextUtils.isEmpty(messageTitle)) return;
        int androidNotificationId = notificationBundle.generateAndroidNotificationID();
        Bundle payloadData = notificationBundle.getBundle();
        NotificationCompat.Builder builder = getBuilder(context);
        builder.setExtras(payloadData);
        // Custom extenders replace the SDK extender, so the content intent is set here from the
        // intent provider first, and an extender may still override it.
        if (getNotificationConfig().hasNotificationExtenders()) {
            builder.setContentIntent(intentProvider.notificationTapped(context, payloadData, null));
            applyCustomNotificationExtensions(builder);
        } else {
            builder.extend(carnivalNotificationExtender);
        }

        NotificationManager notifManager = getNotificationManager(context);
        // The default channel is registered on every post; a payload channel that exists on the
        // device is left in effect, otherwise the builder is pointed at the default channel's id.
        if (isOreoOrLater()) {
            NotificationChannel defaultNotificationChannel = getNotificationConfig().getDefaultNotificationChannel();
            notifManager.createNotificationChannel(defaultNotificationChannel);

            NotificationChannel payloadNotificationChannel = notificationBundle.getChannelId() == null ? null : notifManager.getNotificationChannel(notificationBundle.getChannelId());
            // Fall back to the default channel when the payload's channel does not exist
            if (payloadNotificationChannel == null) {
                builder.setChannelId(defaultNotificationChannel.getId());
            }
        }
        // Posting with an id already shown replaces that notification.
        notifManager.notify(androidNotificationId, builder.build());
    }

    /**
     * Extenders run in the set's iteration order while the executor lock is held, released in
     * finally even if one throws.
     */
    private void applyCustomNotificationExtensions(NotificationCompat.Builder builder) {
        long currentId = Thread.currentThread().getId();
        try {
            executorService.lockThread(currentId);
            for (NotificationCompat.Extender extender : getNotificationConfig().extenders) {
                builder.extend(extender);
            }
        } finally {
            executorService.unlockThread(currentId);
        }
    }

    public Boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * A new SDK extender is made for each message.
     */
    private CarnivalNotificationExtender getCarnivalNotificationExtender() {
        return new CarnivalNotificationExtender();
    }
}
