/*
 * Builds the request objects for three kinds of post tracking events: pageview, click and
 * impression. Each builder fills a map with its own keys and a type string, then hands it to
 * build. build adds the session's notification ID, turns the map into JSON and wraps it in a
 * PostTrackRunnable whose callbacks forward to the caller's optional TrackHandler. The builder
 * holds no state, so its methods can be called in any order.
 */
package com.belmenia.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds Post Tracking Requests
 */
class SPMRequestBuilder
{
    static final String JSON_KEY_URL = "url";
    static final String JSON_KEY_URLS = "urls";
    static final String JSON_KEY_TAGS = "tags";
    static final String JSON_KEY_TYPE = "type";
    static final String JSON_KEY_NOTIFICATION_ID = "notification_id";
    static final String JSON_KEY_SECTION_ID = "section_id";

    static final String EVENT_TYPE_PAGEVIEW = "pageview";
    static final String EVENT_TYPE_CLICK = "click";
    static final String EVENT_TYPE_IMPRESSION = "impression";

    /**
     * The URI is sent as its string form, and the tags list is stored as given, including null.
     */
    RequestRunnable.PostTrackRunnable buildPageview(@NonNull URI deepLinkURI, @Nullable List<String> tags, @Nullable final Carnival.TrackHandler handler)
    {
        HashMap<String, Object> values = new HashMap<>();
        values.put(JSON_KEY_URL, deepLinkURI.toString());
        values.put(JSON_KEY_TAGS, tags);
        values.put(JSON_KEY_TYPE, EVENT_TYPE_PAGEVIEW);

        return build(values, handler);
    }

    /**
     * A click carries the page as section_id and a single url, with no tags.
     */
    RequestRunnable.PostTrackRunnable buildClick(@NonNull String pageID, @NonNull URI deepLinkURI, @Nullable final Carnival.TrackHandler handler)
    {
        HashMap<String, Object> values = new HashMap<>();
        values.put(JSON_KEY_SECTION_ID, pageID);
        values.put(JSON_KEY_URL, deepLinkURI.toString());
        values.put(JSON_KEY_TYPE, EVENT_TYPE_CLICK);

        return build(values, handler);
    }

    /**
     * A null list is passed on as null, as the pageview's tags are, instead of being mapped.
     */
    RequestRunnable.PostTrackRunnable buildImpression(@NonNull String pageID, @Nullable List<URI>list, @Nullable final Carnival.TrackHandler handler)
    {
        HashMap<String, Object> values = new HashMap<>();
        values.put(JSON_KEY_SECTION_ID, pageID);
        values.put(JSON_KEY_URLS, list == null ? null : mapURIListToStrings(list));
        values.put(JSON_KEY_TYPE, EVENT_TYPE_IMPRESSION);

        return build(values, handler);
    }

    /**
     * The notification ID is read when the request is built, not when it runs, and it overwrites
     * any notification_id already in the map. Response codes are ignored, and with a null handler
     * both outcomes do nothing.
     */
    private RequestRunnable.PostTrackRunnable build(@NonNull HashMap<String, Object> values, @Nullable final Carnival.TrackHandler handler)
    {
        values.put(JSON_KEY_NOTIFICATION_ID, Carnival.getInstance().getSessionTracker().getSessionNotificationId());
        JSONObject json = new JSONObject(values);

        return new RequestRunnable.PostTrackRunnable(json, new RequestRunnable.ResponseHandler<Void>()
        {
            @Override
            public void onSuccess(int responseCode, Void response)
            {
                if (handler != null)
                {
                    handler.onSuccess();
                }
            }

            @Override
            public void onFailure(int responseCode, Error error)
            {
                if (handler != null)
                {
                    handler.onFailure(error);
                }
            }
        });
    }

    /**
     * Keeps the list's order, so two URIs become their two strings in the same positions.
     */
    private List<String> mapURIListToStrings(List<URI> list)
    {
        List<String> strings = new ArrayList<>();

        for(URI singleURI : list){
            strings.add(singleURI.toString());
        }

        return strings;
    }
}
