/*
 * Stores events as CSV strings in a single string set in the app's private SharedPreferences.
 * Saving reads the stored set, adds the new strings and writes the set back. Reading parses each
 * string into an event by its prefix. clearEvents returns the parsed events and then removes the
 * key.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used to persist events in a serialized CSV format in SharedPreferences.
 */
class EventStoreImpl implements EventStore {
  private static final String TAG = EventStoreImpl.class.getSimpleName();
  private static final String KEY_CSV_EVENTS_SET = "com.belmenia.sdk.CSV_EVENTS_SET";


  private Context context;

  public EventStoreImpl(Context context) {
    this.context = context;
  }

  @Override
  public List<Event> getEvents() {
    SharedPreferences prefs = context.getSharedPreferences(Global.PREFS_KEY, Context.MODE_PRIVATE);

    // When nothing is stored yet, the empty default set gives an empty list.
    Set<String> csv = prefs.getStringSet(KEY_CSV_EVENTS_SET, new HashSet<String>());

    return createEventsFromCsvSet(csv);
  }

  @Override
  public void saveEvent(Event event) {
    saveEvents(Collections.singletonList(event));
  }

  @Override
  public void saveEvents(List<Event> events) {
    saveEventsCsv(context, events);
  }

  @Override
  public List<Event> clearEvents() {

    SharedPreferences prefs = context.getSharedPreferences(Global.PREFS_KEY, Context.MODE_PRIVATE);

    Set<String> csv = prefs.getStringSet(KEY_CSV_EVENTS_SET, new HashSet<String>());

    List<Event> events = createEventsFromCsvSet(csv);

    // apply writes the removal in the background; the returned list holds the events read just
    // before it.
    prefs.edit().remove(KEY_CSV_EVENTS_SET).apply();

    return events;
  }


  /**
   * The store is a set, so two events with identical CSV text are kept only once.
   */
  private void saveEventsCsv(Context context, List<Event> events) {

    SharedPreferences prefs = context.getSharedPreferences(Global.PREFS_KEY, Context.MODE_PRIVATE);

    // copy, since the set returned by SharedPreferences must not be modified
    Set<String> csv = new HashSet<String>(prefs.getStringSet(KEY_CSV_EVENTS_SET, new HashSet<String>()));

    for (Event event : events) {
      csv.add(event.toCsv());
    }

    prefs.edit().putStringSet(KEY_CSV_EVENTS_SET, csv).apply();
  }

  /**
   * Set iteration has no defined order, so the returned list is in no particular order. Strings
   * that start with neither "session" nor "custom" are ignored, and ones that fail to parse are
   * silently dropped.
   */
  private ArrayList<Event> createEventsFromCsvSet(Set<String> csv) {

    ArrayList<Event> events = new ArrayList<>();

    for (String csvEvent : csv) {

      try {

        if (csvEvent.startsWith("session")) {
          events.add(SessionEvent.createEventFromCsv(csvEvent));
        } else if (csvEvent.startsWith("custom")) {
          events.add(CustomEvent.createEventFromCsv(csvEvent));
        }

      } catch (ParseException e) {
      }
    }

    return events;
  }
}
