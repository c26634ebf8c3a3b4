// Stands in for the marketing analytics API behind the app's KlaviyoService (a.klaviyo.com):
// GET /api/track?data=<base64 JSON event> decodes the event and keeps it when it names a token and an event, answering
// "1" (else "0", as nothing was tracked); form POST /api/v1/catalog/subscribe with fields a (the key), email, variant
// and platform keeps the back-in-stock subscription and answers {"success": true}, or 400 naming a missing field.
package co.belvirex.stub.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KlaviyoStub implements ServiceStubs.Stub {
    /** The tracked events as decoded: {"token", "event", "customer_properties", "properties"}. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** The back-in-stock subscriptions: fields a, email, variant, platform. */
    public final List<Map<String, String>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public Object answer(ServiceStubs.Call call) {
        switch (call.path) {
            case "/api/track": {
                call.expect("GET");
                JsonObject event;
                try {
                    JsonElement json = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(ServiceStubs.required(call.query, "data")), StandardCharsets.UTF_8));
                    event = json.isJsonObject() ? json.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    event = null;
                }
                if (event == null || isBlank(ServiceStubs.str(event, "token")) || isBlank(ServiceStubs.str(event, "event"))) return "0";
                events.add(event);
                return "1";
            }
            case "/api/v1/catalog/subscribe": {
                call.expect("POST");
                Map<String, String> form = ServiceStubs.form(call.body), subscription = new LinkedHashMap<>();
                for (String field : new String[] {"a", "email", "variant", "platform"}) subscription.put(field, ServiceStubs.required(form, field));
                subscriptions.add(subscription);
                JsonObject result = new JsonObject();
                result.addProperty("success", true);
                return result;
            }
            default: throw new ServiceStubs.Status(404, "no such path " + call.path);
        }
    }

    private static boolean isBlank(String s) { return s == null || s.isBlank(); }
}
