/*
 * Wraps a push notification's key-value Bundle, which is built either from an existing Bundle or
 * from an FCM RemoteMessage's data map plus its collapse key. Most getters read one fixed key.
 * Three of them parse the JSON string stored under "_st" afresh on every call. The two ID
 * generators turn strings into int hash codes for use as Android notification and action IDs.
 */
package com.belmenia.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBundle {

    private static final String TAG = NotificationBundle.class.getSimpleName();

    public static final String BUNDLE_KEY_PAYLOAD = "_st";
    public static final String BUNDLE_KEY_PAYLOAD_MID = "mid";
    public static final String BUNDLE_KEY_PAYLOAD_IMAGE = "image_url";
    public static final String BUNDLE_KEY_PAYLOAD_VIDEO = "video_url";
    public static final String BUNDLE_KEY_DEEP_LINK = "_u";
    public static final String BUNDLE_KEY_CHANNEL_ID = "_channel_id";

    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_SOUND = "sound";
    public static final String BUNDLE_KEY_ALERT = "alert";
    public static final String BUNDLE_KEY_CATEGORY = "category";
    public static final String BUNDLE_KEY_BADGE = "badge";
    public static final String BUNDLE_KEY_COLLAPSE_KEY = "collapse_key";
    public static final String EXTRA_NOTIFICATION_ID = "_nid";

    /**
     * Keeps the Bundle passed in by reference, so changes made to it through getBundle show up in
     * every getter.
     */
    private Bundle bundle;

    public NotificationBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public NotificationBundle(RemoteMessage remoteMessage) {
        this.bundle = new Bundle();
        // Every data entry is copied as a string. The collapse key is written last, so it replaces
        // any data entry named "collapse_key" and may be null.
        for(Map.Entry<String, String> entry :  remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putString(NotificationBundle.BUNDLE_KEY_COLLAPSE_KEY,
                    remoteMessage.getCollapseKey());
    }

    public Bundle getBundle() { return bundle; }

    /**
     * Prefers the collapse key, then "_nid", then a random UUID. Notifications that share a
     * collapse key get the same ID. With neither key present, each call returns a new random
     * value.
     */
    public int generateAndroidNotificationID() {
        String nid = bundle.getString(EXTRA_NOTIFICATION_ID, UUID.randomUUID().toString());
        String uniqueKey = bundle.getString(NotificationBundle.BUNDLE_KEY_COLLAPSE_KEY, nid);
        return uniqueKey.hashCode();
    }

    public int generateAndroidNotificationActionID(String deepLinkAction) {
        // For example, "_nid" of "n1" with action "open" hashes "n1open", so each action on one
        // notification gets a distinct ID. With no "_nid", the ID is random on each call.
        String msgID = bundle.getString(EXTRA_NOTIFICATION_ID, UUID.randomUUID().toString());
        return (msgID + deepLinkAction).hashCode();
    }

    public boolean isDeepLinkNotification() {
        // Only checks that the key is present, so a key holding null still counts.
        return bundle.containsKey(BUNDLE_KEY_DEEP_LINK);
    }

    @Nullable
    public String getDeepLink() {
        return bundle.getString(BUNDLE_KEY_DEEP_LINK);
    }

    @Nullable
    public String getTitle(){
        return bundle.getString(BUNDLE_KEY_TITLE);
    }

    @Nullable
    public String getSound(String defaultSound){
        return bundle.getString(BUNDLE_KEY_SOUND, defaultSound);
    }

    @Nullable
    public String getChannelId(){ return bundle.getString(BUNDLE_KEY_CHANNEL_ID); }

    @Nullable
    public String getAlert(){
        return bundle.getString(BUNDLE_KEY_ALERT);
    }

    @Nullable
    public String getMessageIdFromPayload() { return getStringFromST(BUNDLE_KEY_PAYLOAD_MID); }

    @Nullable
    public String getImageUrlFromPayload() { return getStringFromST(BUNDLE_KEY_PAYLOAD_IMAGE); }

    @Nullable
    public String getVideoUrlFromPayload() { return getStringFromST(BUNDLE_KEY_PAYLOAD_VIDEO); }

    @Nullable
    public String getCategory(){
        return bundle.getString(BUNDLE_KEY_CATEGORY);
    }

    @Nullable
    public String getNotificationId() {
        return bundle.getString(EXTRA_NOTIFICATION_ID);
    }

    @Nullable
    public Object getBadge() {
        // Returned untyped because the value's type depends on how the Bundle was filled;
        // RemoteMessage data stores it as a string.
        return bundle.get(NotificationBundle.BUNDLE_KEY_BADGE);
    }

    @Nullable
    private String getStringFromST(String keyWithinST) {
        String result = null;
        String st = bundle.getString(BUNDLE_KEY_PAYLOAD);
        if (!TextUtils.isEmpty(st)) {
            try {
                JSONObject stObject = new JSONObject(st);
                // isNull is true both for a missing key and for a JSON null, so either gives null.
                // getString turns other values into text, so {"mid":5} gives "5".
                if (!stObject.isNull(keyWithinST)) {
                    result = stObject.getString(keyWithinST);
                }
            } catch (JSONException e) {
                Carnival.getLogger().e(TAG, "Unable to get " + keyWithinST + " from '" +
                        BUNDLE_KEY_PAYLOAD + "' payload: " + st +
                        ".\n" + e.getLocalizedMessage());
            }
        }
        return result;
    }
}
