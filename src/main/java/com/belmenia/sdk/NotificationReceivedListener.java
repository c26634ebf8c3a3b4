package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Told of every received push, with its payload, before it is shown.
 */
public interface NotificationReceivedListener {

    /**
     * Runs while the SDK's queued requests wait, so it should return quickly.
     */
    void onNotificationReceived(Context context, Bundle bundle);
}
