/*
 * Lists the possible sources of an event, each with an optional display name; isNameValid checks a
 * name against every constant's name.
 */
package com.belmenia.sdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Enum defining event source.
 */
public enum  EventSource {
  SOURCE_GA("Google Analytics"),
  SOURCE_MIXPANEL("Mixpanel"),
  SOURCE_FLURRY("Flurry Analytics"),
  SOURCE_LOCALYTICS("Localytics"),
  SOURCE_TAPLYTICS("Taplytics"),
  SOURCE_AMPLITUDE("Amplitude"),
  SOURCE_ADOBE("Adobe Analytics"),
  /**
   * With this null name, isNameValid(null) returns true, because TextUtils.equals treats two nulls
   * as equal.
   */
  SOURCE_CARNIVAL(null);

  private String name;

  private EventSource(@Nullable String name) {
    this.name = name;
  }

  @Nullable
  protected String getName() {
    return name;
  }

  protected static boolean isNameValid(String name) {

    EventSource[] sources = EventSource.values();

    for (EventSource source : sources) {
      if (TextUtils.equals(name , source.getName())) {
        return true;
      }
    }

    return false;
  }


}
