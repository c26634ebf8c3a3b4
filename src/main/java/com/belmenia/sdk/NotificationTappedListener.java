package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Told of every tapped notification, with its payload, before the tap target opens.
 */
public interface NotificationTappedListener {

    /**
     * Runs before the tap target opens, while queued SDK requests wait.
     */
    void onNotificationTapped(Context context, Bundle bundle);
}
