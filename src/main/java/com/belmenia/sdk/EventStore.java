package com.belmenia.sdk;

import java.util.List;

/**
 * Keeps events until they are posted.
 */
interface EventStore {

    /**
     * Reads the stored events without removing them, unlike clearEvents.
     */
    List<Event> getEvents();

    void saveEvent(Event event);

    void saveEvents(List<Event> events);

    /**
     * Removes and returns every stored event.
     */
    List<Event> clearEvents();
}
