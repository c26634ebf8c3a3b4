package com.belmenia.sdk;

import org.json.JSONObject;

/**
 * An event kept in the EventStore until PostEventsRunnable sends it: JSON for the server, CSV for
 * the store.
 */
interface Event {

    /**
     * The form sent to the server.
     */
    JSONObject toJson();

    /**
     * The form kept in the store.
     */
    String toCsv();

    EventType getType();
}
