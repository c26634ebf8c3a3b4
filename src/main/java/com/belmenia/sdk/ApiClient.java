package com.belmenia.sdk;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The device API: paths are relative to Global.getBaseURL(), bodies and replies are JSON, and a
 * status outside 2xx throws HttpResponseException.
 */
interface ApiClient {

    /**
     * Implementations join the path to the base URL as text, so the slash between them must come
     * from one side only.
     */
    JSONObject get(String path) throws IOException;

    JSONObject post(String path) throws IOException;

    JSONObject post(String path, JSONObject body) throws IOException;

    JSONObject put(String path, JSONObject body) throws IOException;

    JSONObject patch(String path, JSONObject body) throws IOException;

    /**
     * No reply body is returned.
     */
    void delete(String path) throws IOException;

    /**
     * Fetches a whole URL as text, such as a message's HTML.
     */
    String getHTML(String url) throws IOException;

    /**
     * Requests a tracked link once, without following its redirect, so the click is counted.
     */
    void followSailthruLink(String url) throws IOException;
}
