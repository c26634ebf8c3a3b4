package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Set on the NotificationConfig to decide which pushes are not shown; the message broadcast still
 * goes out for a silenced push.
 */
public interface NotificationSilencer {

    /**
     * True keeps the push from being shown. Queued SDK requests wait while this runs.
     */
    boolean isSilent(@NonNull Context context, @NonNull Bundle bundle);
}
