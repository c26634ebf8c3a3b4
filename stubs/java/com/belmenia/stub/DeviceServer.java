/*
 * Stand-in for the push SDK's device server: the /v7/devices API that com.belmenia.sdk talks to
 * through ApiClientImpl (device registration and updates, sessions and custom events, purchases,
 * vars, the message stream and message pages). Package com.belmenia.stub.
 *
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. It
 * asks for the app key as the basic auth user name (401 without one), keeps every request it is
 * sent (getReceived), keeps the devices it registers, and serves the messages it holds
 * (addMessage) with their read state. pointSdkHere() sets the SDK's base URL (Global) to it.
 */
package com.belmenia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceServer {

    /** One request as it arrived: method, path (with query), app key, JSON body or null. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String appKey;
        public final JSONObject body;

        Received(String method, String path, String appKey, JSONObject body) {
            this.method = method;
            this.path = path;
            this.appKey = appKey;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private static final Pattern DEVICE_PATH = Pattern.compile("^/v7/devices/([^/.]+)(\\.json|/.*)$");
    private static final Pattern MESSAGE_PATH = Pattern.compile("^/messages/([^/.]+)(\\.json|\\.html|/mark_as_read\\.json)$");
    private static final Pattern NOTIFICATION_PATH = Pattern.compile("^/notifications/([^/]+)/message\\.json$");

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Map<String, JSONObject> messages = new LinkedHashMap<>();
    private final Map<String, String> pages = new HashMap<>();

    private DeviceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static DeviceServer start() throws IOException {
        DeviceServer deviceServer = new DeviceServer();
        deviceServer.server.start();
        return deviceServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the SDK's base URL to this server; a changed URL stops a running engine. */
    public DeviceServer pointSdkHere() {
        try {
            Method setBaseURL = Class.forName("com.belmenia.sdk.Global").getDeclaredMethod("setBaseURL", String.class);
            setBaseURL.setAccessible(true);
            setBaseURL.invoke(null, getUrl());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Holds a message (it needs an "id") and the HTML page shown for it. */
    public synchronized void addMessage(JSONObject message, String html) throws JSONException {
        messages.put(message.getString("id"), message);
        pages.put(message.getString("id"), html);
    }

    public synchronized JSONObject getMessage(String id) {
        return messages.get(id);
    }

    public synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            String appKey = appKey(exchange.getRequestHeaders().getFirst("Authorization"));
            JSONObject body = text.trim().isEmpty() ? null : new JSONObject(text);
            received.add(new Received(method, query == null ? path : path + "?" + query, appKey, body));
            if (appKey == null || appKey.isEmpty()) {
                send(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
                return;
            }
            Object reply = answer(method, path, body);
            if (reply == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            } else {
                send(exchange, 200, reply instanceof String ? "text/html" : "application/json", reply.toString());
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "application/json", JSONObject.quote(e.getMessage()));
        }
    }

    /** The reply: a JSONObject, an HTML string, or null for 404. */
    private Object answer(String method, String path, JSONObject body) throws JSONException {
        if (path.equals("/v7/devices.json") && method.equals("POST")) {
            JSONObject device = new JSONObject().put("id", UUID.randomUUID().toString().replace("-", ""));
            devices.put(device.getString("id"), device);
            update(device, body, false);
            return new JSONObject().put("device", device);
        }
        Matcher matcher = DEVICE_PATH.matcher(path);
        if (!matcher.matches() || !devices.containsKey(matcher.group(1))) {
            return null;
        }
        JSONObject device = devices.get(matcher.group(1));
        String rest = matcher.group(2);

        if (rest.equals(".json")) {
            if (method.equals("PATCH") || method.equals("PUT")) {
                update(device, body, method.equals("PUT"));
            }
            return new JSONObject().put("device", device);
        } else if (rest.equals("/vars")) {
            if (method.equals("PATCH")) {
                device.put("vars", body.getJSONObject("vars"));
            }
            return new JSONObject().put("vars", device.optJSONObject("vars") == null ? new JSONObject() : device.getJSONObject("vars"));
        } else if (rest.equals("/messages.json")) {
            return new JSONObject().put("messages", new JSONArray(messages.values())).put("unread_count", unreadCount());
        } else if (rest.equals("/messages/unread_count.json")) {
            return new JSONObject().put("unread_count", unreadCount());
        } else if (rest.equals("/messages/in_app_message.json")) {
            JSONObject inApp = null;
            for (JSONObject message : messages.values()) {
                if (inApp == null && message.optBoolean("in_app") && !message.optBoolean("is_read")) {
                    inApp = message;
                }
            }
            return new JSONObject().put("message", inApp == null ? JSONObject.NULL : inApp).put("unread_count", unreadCount());
        } else if (rest.equals("/messages/mark_as_read.json")) {
            JSONArray ids = body.getJSONArray("message_ids");
            for (int i = 0; i < ids.length(); i++) {
                markRead(ids.getString(i));
            }
            return new JSONObject().put("unread_count", unreadCount());
        }

        Matcher messageMatcher = MESSAGE_PATH.matcher(rest);
        if (messageMatcher.matches()) {
            String id = messageMatcher.group(1);
            if (!messages.containsKey(id)) {
                return null;
            } else if (messageMatcher.group(2).equals(".html")) {
                return pages.get(id);
            } else if (messageMatcher.group(2).equals("/mark_as_read.json")) {
                markRead(id);
                return new JSONObject().put("unread_count", unreadCount());
            } else if (method.equals("DELETE")) {
                messages.remove(id);
                return new JSONObject();
            }
            return new JSONObject().put("message", messages.get(id)).put("unread_count", unreadCount());
        }

        Matcher notificationMatcher = NOTIFICATION_PATH.matcher(rest);
        if (notificationMatcher.matches()) {
            for (JSONObject held : messages.values()) {
                if (notificationMatcher.group(1).equals(held.optString("notification_id"))) {
                    return new JSONObject().put("message", held).put("unread_count", unreadCount());
                }
            }
            return new JSONObject().put("unread_count", unreadCount());
        }

        // sessions, purchase, track, locations, clear: kept in getReceived; GETs elsewhere are unknown
        return method.equals("GET") ? null : new JSONObject().put("device", device);
    }

    /** Copies the sent device fields; "custom" attributes merge (null removes), or are replaced on PUT. */
    private static void update(JSONObject device, JSONObject body, boolean replaceCustom) throws JSONException {
        JSONObject sent = body == null ? null : body.optJSONObject("device");
        if (sent == null) {
            return;
        }
        Iterator<String> keys = sent.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("custom")) {
                device.put(key, sent.get(key));
            }
        }
        JSONObject custom = sent.optJSONObject("custom");
        if (custom != null) {
            JSONObject kept = replaceCustom || device.optJSONObject("custom") == null ? new JSONObject() : device.getJSONObject("custom");
            Iterator<String> names = custom.keys();
            while (names.hasNext()) {
                String name = names.next();
                if (custom.isNull(name) || custom.getJSONObject(name).isNull("value")) {
                    kept.remove(name);
                } else {
                    kept.put(name, custom.get(name));
                }
            }
            device.put("custom", kept);
        }
    }

    private void markRead(String id) throws JSONException {
        if (messages.containsKey(id)) {
            messages.get(id).put("is_read", true);
        }
    }

    private int unreadCount() {
        int count = 0;
        for (JSONObject message : messages.values()) {
            if (!message.optBoolean("is_read")) {
                count++;
            }
        }
        return count;
    }

    private static String appKey(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        return colon < 0 ? credentials : credentials.substring(0, colon);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
