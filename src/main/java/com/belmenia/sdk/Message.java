/*
 * The constructor reads every field once and keeps the original JSONObject. writeToParcel writes
 * that object as text, and CREATOR parses the text back through the same constructor, so a parcel
 * round trip gives the same field values.
 */
package com.belmenia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the device's message stream, read from the server's JSON. It is parcelled as that
 * JSON text.
 */
public class Message implements Parcelable {

    private static int unreadMessageCount;

    private final JSONObject json;
    private final String messageID;
    private final String title;
    private final String type;
    private final String contentURL;
    private final String foregroundColour;
    private final String backgroundColour;
    private final boolean read;
    private final boolean shareable;
    private final Map<String, String> attributes;

    /**
     * "id" is required. Colours are hex without '#' and default to white on black.
     */
    public Message(@NonNull JSONObject json) throws JSONException {
        this.json = json;
        // A missing "id" throws JSONException, so the message cannot be built.
        this.messageID = json.getString("id");
        // optString gives "" when the key is absent, so the title and type are never null.
        this.title = json.optString("title");
        this.type = json.optString("type");
        // Null both when "url" is absent and when it is JSON null, because isNull is true in both
        // cases.
        this.contentURL = json.isNull("url") ? null : json.getString("url");
        // Example: JSON with no "foreground_colour" key gives "FFFFFF", and with no
        // "background_colour" key gives "000000".
        this.foregroundColour = json.optString("foreground_colour", "FFFFFF");
        this.backgroundColour = json.optString("background_colour", "000000");
        // Absent or non-boolean flags read as false.
        this.read = json.optBoolean("is_read");
        this.shareable = json.optBoolean("is_shareable");

        JSONObject attrs = json.optJSONObject("attributes");
        // No "attributes" object gives null, not an empty map.
        if (attrs == null) {
            this.attributes = null;
        } else {
            this.attributes = new HashMap<>();
            Iterator<String> keys = attrs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are read with getString, and a JSONException here fails the whole
                // constructor.
                this.attributes.put(key, attrs.getString(key));
            }
        }
    }

    static void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Such as "link_message", "push_message" or "html_message".
     */
    public String getType() {
        return type;
    }

    @Nullable
    public String getContentURL() {
        return contentURL;
    }

    public String getForegroundColour() {
        return foregroundColour;
    }

    public String getBackgroundColour() {
        return backgroundColour;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isShareable() {
        return shareable;
    }

    @Nullable
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written. Every field is derived from it again when the message is
        // read back.
        dest.writeString(json.toString());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            try {
                // Creator cannot throw checked exceptions, so JSON that does not parse becomes an
                // IllegalStateException.
                return new Message(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException("Bad parcelled Message", e);
            }
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
