/*
 * toMap walks an object's keys and toValue recurses into nested objects and arrays. Every level is
 * rebuilt as new HashMaps and ArrayLists, and any other value is returned as org.json holds it.
 */
package com.belmenia.sdk;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON into plain maps and lists, nested objects and arrays included; JSON null becomes null.
 */
class JSONMapper {

    /**
     * A null object gives null.
     */
    @Nullable
    static HashMap<String, Object> toMap(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each key maps to its converted value, so the map has exactly the object's keys.
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null, so a key with a JSON null value is present in the
        // map with a null value.
        return value == JSONObject.NULL ? null : value;
    }
}
