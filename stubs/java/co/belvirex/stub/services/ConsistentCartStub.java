// Stands in for the cross-device cart API behind the app's ConsistentCartService (https://cart-service.example/
// <store>/): POST set_cart with JSON {"email", "cart": {"<position>": {"variant_id", "quantity"}}} keeps the cart of
// that email under the next sync number; GET get_cart?email answers {"items": {...}, "number"} of the kept cart (no
// items and number 0 for an email without one). A cart entry needs a numeric variant_id and a quantity of at least 1.
package co.belvirex.stub.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConsistentCartStub implements ServiceStubs.Stub {
    /** Email -> the kept cart {"items": {"<position>": {"variant_id", "quantity"}}, "number": <sync number>}. */
    public final Map<String, JsonObject> carts = new ConcurrentHashMap<>();

    @Override
    public Object answer(ServiceStubs.Call call) {
        String action = call.path.replaceFirst("^/[^/]+/(get_cart|set_cart)$", "$1");
        if (action.equals("get_cart")) {
            call.expect("GET");
            JsonObject cart = carts.get(ServiceStubs.required(call.query, "email"));
            return cart != null ? cart : cart(new JsonObject(), 0);
        }
        if (!action.equals("set_cart")) throw new ServiceStubs.Status(404, "no such path " + call.path);
        call.expect("POST");
        JsonObject body = call.json();
        String email = ServiceStubs.str(body, "email");
        if (email == null || email.isBlank()) throw new ServiceStubs.Status(400, "email is required");
        if (!(body.get("cart") instanceof JsonObject)) throw new ServiceStubs.Status(400, "cart is required");
        JsonObject items = body.getAsJsonObject("cart");
        for (Map.Entry<String, JsonElement> item : items.entrySet()) {
            try {
                JsonObject entry = item.getValue().getAsJsonObject();
                entry.get("variant_id").getAsLong();
                if (entry.get("quantity").getAsInt() < 1) throw new IllegalArgumentException();
            } catch (RuntimeException e) {
                throw new ServiceStubs.Status(400, "cart item " + item.getKey() + " needs a variant_id and a quantity of at least 1");
            }
        }
        JsonObject previous = carts.get(email);
        JsonObject cart = cart(items, previous == null ? 1 : previous.get("number").getAsInt() + 1);
        carts.put(email, cart);
        return cart;
    }

    private static JsonObject cart(JsonObject items, int number) {
        JsonObject cart = new JsonObject();
        cart.add("items", items);
        cart.addProperty("number", number);
        return cart;
    }
}
