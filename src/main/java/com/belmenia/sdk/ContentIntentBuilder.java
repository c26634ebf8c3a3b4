package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Set on the NotificationConfig to choose what a tapped notification opens. It is asked after a
 * deep link; returning null falls back to the default content intent, the message screen or the
 * launcher.
 */
public interface ContentIntentBuilder {

    /**
     * Both arguments are non-null. Returning null lets the next fallback decide what the tap
     * opens.
     */
    @Nullable
    PendingIntent build(@NonNull Context context, @NonNull Bundle bundle);
}
