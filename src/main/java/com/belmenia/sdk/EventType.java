package com.belmenia.sdk;

/**
 * Kind of an Event: session events go to "events", custom events to "custom_events".
 */
enum EventType {
    /**
     * Each type is posted under its own key.
     */
    TYPE_SESSION,
    TYPE_CUSTOM
}
