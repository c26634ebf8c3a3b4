package com.belmenia.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom device attributes sent together; the merge rule says whether they are merged into the
 * device's attributes (1, PATCH) or replace them all (2, PUT).
 */
public class AttributeMap {

    private final Map<String, Device.Attribute> attributes = new HashMap<>();
    /**
     * Starts at 1, so a new map is merged (PATCH) rather than replacing.
     */
    private int mergeRules = 1;

    Map<String, Device.Attribute> getAttributes() {
        return attributes;
    }

    int getMergeRules() {
        return mergeRules;
    }
}
