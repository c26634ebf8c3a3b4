package com.belmenia.sdk;

/**
 * Where a message was seen; each kind is sent as a session event with its own code and the
 * message ID.
 */
public enum CarnivalImpressionType {
    /**
     * The string is sent unchanged as the session event's code.
     */
    IMPRESSION_TYPE_DETAIL_VIEW("2002");

    private final String eventCode;

    CarnivalImpressionType(String eventCode) {
        this.eventCode = eventCode;
    }

    String getEventCode() {
        return eventCode;
    }
}
