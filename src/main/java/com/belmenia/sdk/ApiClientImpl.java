package com.belmenia.sdk;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the device API over HTTP(S). The app key is the HTTP basic auth user name with an empty
 * password, as MessageActivity offers it to the WebView. The base URL is read on every request,
 * so a changed Global base URL applies at once.
 */
class ApiClientImpl implements ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all requests of this instance, so connections are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final String authorization;

    ApiClientImpl(String appKey) {
        // Built once: every request sends the same header value, encoded from "appKey:".
        this.authorization = Credentials.basic(appKey, "");
    }

    @Override
    public JSONObject get(String path) throws IOException {
        return json(request(path).get());
    }

    @Override
    public JSONObject post(String path) throws IOException {
        // Sends "{}" as the body.
        return post(path, new JSONObject());
    }

    @Override
    public JSONObject post(String path, JSONObject body) throws IOException {
        return json(request(path).post(body(body)));
    }

    @Override
    public JSONObject put(String path, JSONObject body) throws IOException {
        return json(request(path).put(body(body)));
    }

    @Override
    public JSONObject patch(String path, JSONObject body) throws IOException {
        return json(request(path).patch(body(body)));
    }

    @Override
    public void delete(String path) throws IOException {
        execute(request(path).delete());
    }

    @Override
    public String getHTML(String url) throws IOException {
        // Takes a whole URL, not a path, and still sends the app key.
        return execute(new Request.Builder().url(url).header("Authorization", authorization));
    }

    @Override
    public void followSailthruLink(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // A redirect is the expected answer, so only 4xx and 5xx count as failures.
        try (Response response = client.newBuilder().followRedirects(false).build().newCall(request).execute()) {
            if (response.code() >= 400) {
                throw new HttpResponseException(response.code(), "GET " + url + " returned " + response.code());
            }
        }
    }

    private Request.Builder request(String path) {
        return new Request.Builder()
                .url(Global.getBaseURL() + path)
                .header("Authorization", authorization)
                .header("Accept", "application/json");
    }

    private static RequestBody body(JSONObject json) {
        // Sent with the JSON media type, UTF-8.
        return RequestBody.create(JSON, json.toString());
    }

    private String execute(Request.Builder builder) throws IOException {
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            // Read inside try-with-resources so the response is closed on success and on error. A
            // missing body counts as "".
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new HttpResponseException(response.code(), request.method() + " " + request.url() + " returned " + response.code());
            }
            return body;
        }
    }

    /**
     * An empty reply gives an empty object; a reply that is not JSON fails as an IOException.
     */
    private JSONObject json(Request.Builder builder) throws IOException {
        String body = execute(builder);
        try {
            // A whitespace-only reply also gives an empty object. A JSON array reply fails as an
            // IOException.
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException("Reply is not JSON: " + e.getMessage(), e);
        }
    }
}
