/*
 * Fills in a NotificationCompat.Builder whose extras already hold the push payload. Title, small
 * icon and channel are each the first available of the payload, the config or an app or platform
 * default. Every tap target, for the body and for each action button, is a broadcast built by
 * IntentProvider.notificationTapped from the same payload.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * The SDK's own look of a push, from the payload set as the builder's extras and the
 * NotificationConfig: icons, title (the app's name when the payload has none), text, tap
 * broadcast, channel, config extras, and the action buttons of the payload's category.
 */
public class CarnivalNotificationExtender implements NotificationCompat.Extender {

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        // The builder's own context is used, so extend needs no context from the caller.
        Context context = builder.mContext;
        NotificationConfig config = Carnival.getInstance().getNotificationConfig();
        // The payload is read from the builder's extras, so they must be set before extend is
        // called.
        NotificationBundle notificationBundle = new NotificationBundle(builder.getExtras());
        Bundle payload = notificationBundle.getBundle();
        IntentProvider intentProvider = new IntentProvider();

        String title = notificationBundle.getTitle();
        if (TextUtils.isEmpty(title)) {
            // Example: a payload with an empty or missing title shows the app's label as the
            // title.
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        // Without a valid small icon the platform refuses the notification.
        int smallIcon = config.smallIcon != 0 ? config.smallIcon : context.getApplicationInfo().icon;

        // The icon is the config's icon, else the app's icon, else the platform's default app icon
        // when both are 0.
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(notificationBundle.getAlert())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBundle.getAlert()))
                .setAutoCancel(true)
                .setColor(config.color)
                .setDefaults(config.defaults)
                .setVibrate(config.vibrate)
                .setContentIntent(intentProvider.notificationTapped(context, payload, null));

        if (config.largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.largeIcon));
        }
        if (config.lightsOnMs > 0) {
            builder.setLights(config.lightsArgb, config.lightsOnMs, config.lightsOffMs);
        }
        if (config.sound != null) {
            builder.setSound(config.sound);
        }
        // Channels exist only from API 26. Below that, neither the payload's channel nor the
        // default channel is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = notificationBundle.getChannelId();
            // The payload's channel wins, and the config's default channel is used only when the
            // payload names none.
            builder.setChannelId(channelId != null ? channelId : config.getDefaultNotificationChannel().getId());
        }

        // A payload whose category has no entry in the config gets no action buttons.
        List<NotificationConfig.ActionWrapper> actions = config.actionCategories.get(notificationBundle.getCategory());
        if (actions != null) {
            for (NotificationConfig.ActionWrapper action : actions) {
                // Each button's broadcast carries its title, and IntentProvider derives a distinct
                // request code from that title, so the buttons' pending intents do not overwrite
                // each other.
                builder.addAction(action.icon, action.title,
                        intentProvider.notificationTapped(context, payload, String.valueOf(action.title)));
            }
        }
        return builder;
    }
}
