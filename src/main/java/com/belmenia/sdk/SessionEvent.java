/*
 * Holds one session-level event (a code, a timestamp, a numeric value and optional message,
 * notification and session-hash IDs) and converts it between two forms. toCsv writes a seven-token
 * line that starts with "session", and createEventFromCsv reads such a line back, mapping empty or
 * "null" tokens to defaults. toJson gives the form returned through the Event interface. The
 * public constructors stamp the current time, while the CSV path restores the stored time.
 */
package com.belmenia.sdk;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class SessionEvent implements Event {

    /**
     * Code strings for session end, session start and in-app tap events.
     */
    public static final String EVENT_SESSION_END = "1000";
    public static final String EVENT_SESSION_START = "1100";
    public static final String EVENT_IN_APP_TAP = "2003";

    private static final char CSV_DELIMITER = ',';
    protected static final String JSON_CODE = "code";
    protected static final String JSON_DATE = "date";
    protected static final String JSON_VALUE = "value";
    protected static final String JSON_MESSAGE_ID = "message_id";
    protected static final String JSON_NOTIFICATION_ID = "notification_id";
    protected static final String JSON_SESSION_HASH = "session_hash";

    /**
     * Create SessionEvent Object from CSV String
     * @param csv String
     * @return SessionEvent
     * @throws ParseException If format is invalid
     */
    public static SessionEvent createEventFromCsv(String csv) throws ParseException {
        // The line must split into exactly seven tokens with "session" first, or a ParseException
        // with offset 0 is thrown. A non-numeric date or value token throws NumberFormatException
        // instead. For example, "session,1100,5000,null,null,null,null" parses to code "1100", a
        // date 5000 ms after the epoch, value 0 and null IDs.
        String[] csvParts = csv.split(",");
        // Validate csv
        if (csvParts.length != 7) {
            throw new ParseException("Wrong number of tokens. Found <" + csvParts.length + "> should be 7", 0);
        }
        if (!"session".equals(csvParts[0])) {
            throw new ParseException("First token is not 'session'", 0);
        }

        // Parse SessionEvent object properties
        String code = tokenIsEmpty(csvParts[1]) ? null : csvParts[1];
        // An empty or "null" date falls back to the current time, and an empty value falls back to
        // 0. The date token is read as milliseconds, as toCsv writes it.
        Date date = tokenIsEmpty(csvParts[2]) ? new Date() : new Date(Long.valueOf(csvParts[2]));
        Long value = tokenIsEmpty(csvParts[3]) ? 0 : Long.valueOf(csvParts[3]);
        String messageId = tokenIsEmpty(csvParts[4]) ? null : csvParts[4];
        String notificationId = tokenIsEmpty(csvParts[5]) ? null : csvParts[5];
        String sessionHash = tokenIsEmpty(csvParts[6]) ? null : csvParts[6];

        //Create SessionEvent object
        return new SessionEvent(code, date, value, messageId, notificationId, sessionHash);
    }

    /**
     * True for null, "" and the literal text "null", which toCsv writes for null fields.
     */
    private static boolean tokenIsEmpty(String token) {
        return TextUtils.isEmpty(token) || "null".equals(token);
    }

    private String code;
    private Date date;
    private Long value;
    private String messageId;
    private String notificationId;
    private String sessionHash;

    /**
     * Constructor
     * @param code the code
     */
    public SessionEvent(String code) {
        // Delegates with a null value, so the value field stays null.
        this(code, null);
    }

    /**
     * Constructor
     * @param code the code
     * @param value the value
     */
    public SessionEvent(String code, Long value) {
        // The date is always the creation time, and a null value leaves the field null.
        this.code = code;
        this.date = new Date(System.currentTimeMillis());
        if (value != null) {
            this.value = value;
        }
    }

    /**
     * Constructor
     * @param code the code
     * @param date the date
     * @param value the value
     * @param messageId the message identifier
     * @param notificationId the notification identifier
     * @param sessionHash the session hash
     */
    private SessionEvent(String code, Date date, Long value, String messageId, String notificationId, String sessionHash) {
        // Called from createEventFromCsv, so the date here comes from the stored line rather than
        // the clock.
        this.code = code;
        this.date = date;
        this.value = value;
        this.messageId = messageId;
        this.notificationId = notificationId;
        this.sessionHash = sessionHash;
    }

    // Event Interface
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_CODE, code);
            // The date goes out in whole seconds, truncated, so 5999 ms becomes 5. JSONObject.put
            // with a null value removes the key, so null fields are left out.
            json.put(JSON_DATE, date.getTime() / 1000);
            json.put(JSON_SESSION_HASH, sessionHash);
            json.put(JSON_VALUE, value);
            json.put(JSON_MESSAGE_ID, messageId);
            json.put(JSON_NOTIFICATION_ID, notificationId);
        } catch (JSONException e) {
            // no-op. Not handling JSONException
        }
        return json;
    }

    /**
     * Writes the date in milliseconds, not seconds, and prints each null field as "null" so that
     * it still yields a token for createEventFromCsv.
     */
    public String toCsv() {
        StringBuilder builder = new StringBuilder();
        builder.append("session");
        builder.append(CSV_DELIMITER);
        builder.append(code);
        builder.append(CSV_DELIMITER);
        builder.append(date.getTime());
        builder.append(CSV_DELIMITER);
        builder.append(value);
        builder.append(CSV_DELIMITER);
        builder.append(messageId);
        builder.append(CSV_DELIMITER);
        builder.append(notificationId);
        builder.append(CSV_DELIMITER);
        builder.append(sessionHash);
        return builder.toString();
    }

    public EventType getType() {
        return EventType.TYPE_SESSION;
    }
    // End Event Interface

    @Override
    public String toString() {
        return toJson().toString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof test also rejects null, and it accepts subclasses.
        if (object == null || !(object instanceof SessionEvent)) {
            return false;
        }

        if (object == this) {
            return true;
        }

        // Equality compares the fields that the hash is made from.
        SessionEvent other = (SessionEvent) object;
        return Objects.equals(code, other.code) && Objects.equals(messageId, other.messageId)
                && Objects.equals(notificationId, other.notificationId) && Objects.equals(sessionHash, other.sessionHash)
                && Objects.equals(date, other.date) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Multiply by a constant to maximize uniqueness
        long hash = 12 * 29;

        // Each step adds one field's hash (or 0 for null), then multiplies by 29 in a long,
        // starting from 348. With a code of "a" (hash 97), the first step gives (348 + 97) * 29 =
        // 12905.
        hash = hash + (this.code == null ? 0 : this.code.hashCode());
        hash *= 29;

        hash = hash + (this.messageId == null ? 0 : this.messageId.hashCode());
        hash *= 29;

        hash = hash + (this.notificationId == null ? 0 : this.notificationId.hashCode());
        hash *= 29;

        hash = hash + (this.sessionHash == null ? 0 : this.sessionHash.hashCode());
        hash *= 29;

        hash = hash + (this.date == null ? 0 : this.date.hashCode());
        hash *= 29;

        hash = hash + (this.value == null ? 0 : this.value.hashCode());

        // intValue keeps only the low 32 bits of the long result.
        return Long.valueOf(hash).intValue();
    }
}
