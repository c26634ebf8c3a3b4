/*
 * Holds the settings the SDK uses to build notifications: appearance values, an optional silencer,
 * extenders, a default channel, a content intent or a content-intent builder, and action buttons
 * grouped by category. Setters return the same instance so calls can be chained, and other classes
 * in the package read the protected fields directly. setDefaultContentIntent stores its request
 * code and flags as extras on the intent itself, and the tapped-intent builder reads them back
 * from there. Actions are kept as ActionWrapper records per category and become NotificationCompat
 * actions only when getAction is called on a tapped action.
 */
package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NotificationConfig {

    /**
     * Extra keys under which setDefaultContentIntent writes the request code and PendingIntent
     * flags onto the raw content intent; buildPendingIntent reads them back with its own defaults
     * when absent.
     */
    protected static final String EXTRA_KEY_REQUEST_CODE = "com.belmenia.sdk.EXTRA_KEY_REQUEST_CODE";
    protected static final String EXTRA_KEY_FLAGS = "com.belmenia.sdk.EXTRA_KEY_FLAGS";

    /**
     * Two sources for the tap intent: when a tap intent is built, the builder is consulted first,
     * and the raw intent is used only when there is no builder or it returns null.
     */
    protected ContentIntentBuilder contentIntentBuilder;
    protected Intent rawContentIntent;
    /**
     * Appearance values stay zero, and vibrate an empty pattern, until their setters are called.
     */
    protected int color = 0;
    protected int defaults = 0;
    protected int smallIcon = 0;
    protected int largeIcon =0;
    protected int lightsArgb = 0;
    protected int lightsOnMs = 0;
    protected int lightsOffMs = 0;
    protected long[] vibrate = new long[]{};
    protected Uri sound;
    protected NotificationChannel notificationChannel;
    /**
     * A HashSet, so adding the same extender object twice keeps one entry, and the order extenders
     * are applied in is not defined.
     */
    protected Set<NotificationCompat.Extender> extenders = new HashSet<>();
    /**
     * Optional; while null, no received notification is treated as silent.
     */
    protected NotificationSilencer silencer;

    private static Boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Replaces any earlier silencer; passing null turns silencing off.
     */
    public NotificationConfig setSilencer(NotificationSilencer silencer) {
        this.silencer = silencer;
        return this;
    }

    /**
     * Add a {@link NotificationCompat.Extender} which will be applied to all notifications displayed
     * with this {@link NotificationConfig}.
     *
     * @param extender  Extender to be applied to generated {@link NotificationCompat.Builder} objects.
     */
    public NotificationConfig addNotificationExtender(NotificationCompat.Extender extender) {
        this.extenders.add(extender);
        return this;
    }

    /**
     * When this is true, the receiving manager applies these extenders in place of its own
     * built-in extender.
     */
    protected boolean hasNotificationExtenders() {
        return this.extenders.size() > 0;
    }

    public NotificationConfig setColor(int color) {
        this.color = color;
        return this;
    }

    public NotificationConfig setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public NotificationConfig setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationConfig setLargeIcon(@DrawableRes int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    /**
     * Stored as given; getDefaultNotificationChannel creates a fallback only when nothing was set
     * here.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationConfig setDefaultNotificationChannel(NotificationChannel notificationChannel){
        this.notificationChannel = notificationChannel;
        return this;
    }

    /**
     * On Android O and later, a missing channel is created once and cached in the field, so later
     * calls return the same object; below O with nothing set it returns null.
     */
    @TargetApi(Build.VERSION_CODES.O)
    protected NotificationChannel getDefaultNotificationChannel () {
        if (isOreoOrLater() && notificationChannel == null) {
            notificationChannel = new NotificationChannel("channel_default", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
        }
        return this.notificationChannel;
    }

    /**
     * The lights colour and the on and off durations in milliseconds are replaced together on each
     * call.
     */
    public NotificationConfig setLights(int lightsArgb, int lightsOnMs, int lightsOffMs) {
        this.lightsArgb = lightsArgb;
        this.lightsOnMs = lightsOnMs;
        this.lightsOffMs = lightsOffMs;
        return this;
    }

    public NotificationConfig setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationConfig setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * The request code and flags go into the given Intent as extras rather than into fields, so
     * the caller's Intent object is changed and kept by reference.
     */
    public NotificationConfig setDefaultContentIntent(@NonNull Intent rawContentIntent, int requestCode, @Flags int flags) {
        rawContentIntent.putExtra(EXTRA_KEY_REQUEST_CODE, requestCode);
        rawContentIntent.putExtra(EXTRA_KEY_FLAGS, flags);
        this.rawContentIntent = rawContentIntent;
        return this;
    }

    public NotificationConfig setContentIntentBuilder(@NonNull ContentIntentBuilder contentIntentBuilder) {
        this.contentIntentBuilder = contentIntentBuilder;
        return this;
    }

    /**
     * Marker for int parameters that carry PendingIntent flags; CLASS retention keeps it out of
     * runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Flags {}

    // HashMap of all Actions that can be applied to notifications.
    // Actions are grouped under "categories".
    protected HashMap<String, List<ActionWrapper>> actionCategories = new HashMap<String, List<ActionWrapper>>();

    /**
     * One action as passed to addAction, kept until a tap on it needs a real
     * NotificationCompat.Action.
     */
    protected class ActionWrapper {
        public @Nullable CharSequence title;
        public int icon;
        public @Nullable Intent actionIntent;
        public int flags;
        public @Nullable RemoteInput remoteInput;

        /**
         * Picks the PendingIntent kind from the class named by the intent's component: Service,
         * Activity or BroadcastReceiver, each with this wrapper's flags and the given request
         * code. A loaded class of any other type throws IllegalArgumentException, and a class that
         * cannot be loaded throws ClassNotFoundException to the caller.
         */
        public NotificationCompat.Action getAction(Context context, int requestCode, Bundle bundle) throws ClassNotFoundException, IllegalArgumentException {
            PendingIntent pendingIntent = null;
            Class clazz = null;
            Intent actionIntent = null;

            // With no stored intent, or one without an explicit component, clazz stays null and
            // the action is built with a null PendingIntent.
            if (this.actionIntent != null) {
                if (this.actionIntent.getComponent() != null) {
                    // Payload extras are merged into a copy of the stored intent, so one
                    // payload's extras do not stay on it for later calls.
                    actionIntent = new Intent(this.actionIntent).putExtras(bundle);

                    clazz = Class.forName(this.actionIntent.getComponent().getClassName());
                }
            }

            if(clazz != null) {
                if (Service.class.isAssignableFrom(clazz)) {
                    pendingIntent = PendingIntent.getService(context, requestCode, actionIntent, this.flags);
                } else if (Activity.class.isAssignableFrom(clazz)) {
                    pendingIntent = PendingIntent.getActivity(context, requestCode, actionIntent, this.flags);
                } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                    pendingIntent = PendingIntent.getBroadcast(context, requestCode, actionIntent, this.flags);
                } else {
                    throw new IllegalArgumentException("All Intents used in notification actions should be explicitly defined with a Service, Activity, or BroadcastReceiver class");
                }
            }

            NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(this.icon, this.title, pendingIntent);

            if (this.remoteInput != null) {
                builder.addRemoteInput(remoteInput);
            }

            return builder.build();
        }

    }

    /* Add Interactive Notification without Remote Input */
    public NotificationConfig addAction(@NonNull String category,
                          @DrawableRes int icon,
                          @NonNull CharSequence title,
                          @Nullable Intent actionIntent,
                          @Flags int flags) {
        // Same as the full overload with a null RemoteInput.
        return this.addAction(category, icon, title, actionIntent, null, flags);
    }

    public NotificationConfig addAction(@NonNull String category,
                          @DrawableRes int icon,
                          @NonNull CharSequence title,
                          @Nullable Intent actionIntent,
                          @Nullable RemoteInput remoteInput,
                          int flags) {
        // Actions are appended to the category's list, so the same title can be registered twice
        // in one category, and the receiver fires every action whose title matches the tap.
        // Putting the list back is needed only when it was just created.
        List<ActionWrapper> actionWrappers = actionCategories.get(category);

        if (actionWrappers == null) {
            actionWrappers = new ArrayList<ActionWrapper>();
        }

        ActionWrapper actionWrapper = new ActionWrapper();
        actionWrapper.title = title;
        actionWrapper.icon = icon;
        actionWrapper.actionIntent = actionIntent;
        actionWrapper.flags = flags;
        actionWrapper.remoteInput = remoteInput;

        actionWrappers.add(actionWrapper);
        actionCategories.put(category, actionWrappers);
        return this;
    }
}
