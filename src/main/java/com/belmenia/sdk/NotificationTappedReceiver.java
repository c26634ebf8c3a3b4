/*
 * Receives the two tap broadcasts: plain taps go to the tapped manager, and action taps are
 * matched against the actions registered in the current config, by the payload's category and the
 * tapped title. Each matching action is rebuilt into a PendingIntent, with the notification's
 * generated id as request code, and sent; listeners are told first only when the action's intent
 * resolves to an Activity.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import java.util.List;

public class NotificationTappedReceiver extends BroadcastReceiver {

    private NotificationTappedManager manager;

    protected static final String ACTION_TITLE = "ACTION_TITLE";

    /**
     * The no-argument constructor, which Android uses to create manifest receivers, takes the
     * manager from the singleton.
     */
    public NotificationTappedReceiver() {
        this.manager = Carnival.getInstance().getNotificationTappedManager();
    }

    @VisibleForTesting
    protected NotificationTappedReceiver(NotificationTappedManager notificationTappedManager) {
        this.manager = notificationTappedManager;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("com.belmenia.sdk.NOTIFICATION_TAPPED")) {
            manager.tapped(context, intent);
        } else if (intent.getAction().equals("com.belmenia.sdk.NOTIFICATION_ACTION_TAPPED")) {
            handleActionTapped(context, intent);
        }
    }

    protected void handleActionTapped(Context context, Intent intent) {
        NotificationBundle notificationBundle = new NotificationBundle(intent.getExtras());
        // A payload without a notification id cannot be matched and is ignored.
        if (notificationBundle.getNotificationId() == null) return;

        NotificationConfig notificationConfig = Carnival.getInstance().getNotificationConfig();
        String category = notificationBundle.getCategory();
        List<NotificationConfig.ActionWrapper> actions = notificationConfig.actionCategories.get(category);

        if (actions == null) return;

        // Every action whose title equals the ACTION_TITLE extra is fired, so two actions sharing
        // a title both run.
        for (NotificationConfig.ActionWrapper action : actions) {
            if (action.title != null && action.title.equals(intent.getStringExtra(ACTION_TITLE))) {
                try {
                    // The payload bundle is merged into a copy of the action's intent, and the
                    // generated notification id serves as the request code.
                    PendingIntent pendingIntent = action.getAction(context, notificationBundle.generateAndroidNotificationID(), notificationBundle.getBundle()).getActionIntent();

                    // Listeners are called before the send only for Activity targets; other
                    // targets get no listener call here.
                    if (isActivityIntent(context, action.actionIntent)) {
                        manager.actionTapped(context, intent);
                    }

                    pendingIntent.send();
                } catch (ClassNotFoundException e) {
                    Carnival.getLogger().e(Global.LOG_TAG, "Cannot build PendingIntent for Action \"" + action.title + "\" in category \"" + category + "\":\n" + e.getMessage());
                } catch (PendingIntent.CanceledException e) {
                    Carnival.getLogger().e(Global.LOG_TAG, "Cannot call PendingIntent for Action \"" + action.title + "\" in category \"" + category + "\":\n" + e.getMessage());
                }
            }
        }
    }

    /**
     * Resolves the intent through the PackageManager, then loads the class; asSubclass throws
     * ClassCastException for non-Activity classes, which gives false, as does an intent that
     * resolves to nothing.
     */
    protected boolean isActivityIntent(Context context, Intent intent) {
        ComponentName componentName = null;
        try {
            componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName == null) return false;
            Class.forName(componentName.getClassName()).asSubclass(Activity.class);
            return true;
        } catch (ClassNotFoundException e) {
            Carnival.getLogger().e(Global.LOG_TAG, "Cannot find class \"" + componentName.getClassName() + "\" for intent.");
            return false;
        } catch (ClassCastException e) {
            return false;
        }
    }
}
