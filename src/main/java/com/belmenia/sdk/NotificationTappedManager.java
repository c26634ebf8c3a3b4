/*
 * Dispatches notification taps: both kinds of tap pass the intent's extras to registered listeners
 * under the shared executor lock, and a plain tap then sends the PendingIntent the intent provider
 * builds for the same extras.
 */
package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class NotificationTappedManager {

    public NotificationTappedManager(IntentProvider intentProvider, LockingExecutorService executorService) {
        this.intentProvider = intentProvider;
        this.executorService = executorService;
    }

    /**
     * The tag is IntentProvider's simple class name, not this class's.
     */
    private static final String TAG = IntentProvider.class.getSimpleName();
    private Set<NotificationTappedListener> listeners = new HashSet<NotificationTappedListener>();
    private IntentProvider intentProvider;
    private LockingExecutorService executorService;

    /**
     * Listeners run before the PendingIntent is sent; a cancelled PendingIntent is logged and not
     * rethrown.
     */
    public void tapped(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            callListeners(context, bundle);
            PendingIntent pendingIntent = this.intentProvider.afterNotificationTapped(context, bundle);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "PendingIntent cancelled", e);
        }
    }

    /**
     * Only listeners run here; the receiver sends the action's own PendingIntent.
     */
    public void actionTapped(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        callListeners(context, bundle);
    }

    public void addListener(NotificationTappedListener listener) {
        listeners.add(listener);
    }

    /**
     * Null extras skip the listeners; the finally block releases the lock even if a listener
     * throws.
     */
    private void callListeners(Context context, Bundle bundle) {
        if (bundle == null) return;
        long currentId = Thread.currentThread().getId();
        try {
            executorService.lockThread(currentId);
            for (NotificationTappedListener listener : listeners) {
                listener.onNotificationTapped(context, bundle);
            }
        } finally {
            executorService.unlockThread(currentId);
        }
        
    }
}
