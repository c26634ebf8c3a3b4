/*
 * Reacts to a broadcast about a tapped in-app message. If an activity is still attached and the
 * intent carries a parcelable Message, it logs an in-app tap session event and then starts the
 * follow-up intent. That intent is either the configured raw content intent or a message-screen
 * intent, and it is started as a service, activity or broadcast depending on its target class.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

class InAppInteractionReceiver extends BroadcastReceiver {

    private static final String TAG = InAppInteractionReceiver.class.getSimpleName();

    /**
     * Holding the activity weakly keeps the receiver from keeping it alive. The reference starts
     * empty, so broadcasts are ignored until setActivity is called and after the activity is
     * collected.
     */
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);

    public InAppInteractionReceiver setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = this.activity.get();

        if (activity != null) {
            Message message = intent.getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");

            if (message != null) {

                trackInAppMessageTap(message);

                // Passes on all extras of the received broadcast, including the parcelable
                // message.
                launchIntent(activity, intent.getExtras(), Carnival.getInstance().getNotificationConfig(), message);
            }
        }
    }

    private void trackInAppMessageTap(Message message) {
        SessionEvent sessionEvent = new SessionEvent(SessionEvent.EVENT_IN_APP_TAP);
        sessionEvent.setMessageId(message.getMessageID());

        Carnival.getInstance().logEvent(sessionEvent);
    }


    private void launchIntent(Context context, Bundle extras, NotificationConfig config, Message message) {

        Intent intentToStart;

        if (config.rawContentIntent != null) {
            // Copying the configured intent means putExtras does not change the shared
            // configuration's intent.
            intentToStart = new Intent(config.rawContentIntent);
            intentToStart.putExtras(extras);
        } else {
            intentToStart = MessageActivity.intentForMessage(context, extras, message);
        }

        Class<?> clazz = null;

        // An intent with no explicit component, or one whose class cannot be loaded, leaves clazz
        // null, so nothing is started.
        if (intentToStart.getComponent() != null) {
            String className = intentToStart.getComponent().getClassName();
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Carnival.getLogger().e(Global.LOG_TAG, "Failed to find class \"" + className + "\" while building Intent from In-App Notification interaction.");
            }
        }

        if (clazz != null) {
            // Checks service, then activity, then receiver; any other class makes onReceive throw
            // IllegalArgumentException.
            if (Service.class.isAssignableFrom(clazz)) {
                context.startService(intentToStart);
            } else if (Activity.class.isAssignableFrom(clazz)) {
                context.startActivity(intentToStart);
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                context.sendBroadcast(intentToStart);
            } else {
                throw new IllegalArgumentException("All Intents used in notification actions should " +
                        "be explicitly defined with a Service, Activity, or " +
                        "BroadcastReceiver class");
            }
        }
    }
}
