// Stands in for the wishlist API behind the app's WishListService (https://<store or tools>.simplistic.com/
// apps_wishlist_api/): POST get/?customer_id&ctk, POST add/ with JSON {customer_id, product_id, variant_id, handle,
// ctk} and POST remove/ with JSON {customer_id, variant_id, ctk} keep one wishlist per customer (a variant is listed
// once, new items go last) and answer {"wishlist": {"items": [{"handle", "product_id", "variant_id"}]}}. Every call
// must carry the store's key in the Authorization header (else 401).
package co.belvirex.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WishlistStub implements ServiceStubs.Stub {
    /** Customer id -> the items of the customer's wishlist ({"handle", "product_id", "variant_id"}), in order. */
    public final Map<String, List<JsonObject>> wishlists = new ConcurrentHashMap<>();

    @Override
    public Object answer(ServiceStubs.Call call) {
        String action = call.path.replaceFirst("^/apps_wishlist_api/(get|add|remove)/?$", "$1");
        if (action.equals(call.path)) throw new ServiceStubs.Status(404, "no such path " + call.path);
        call.expect("POST");
        String key = call.headers.getFirst("Authorization");
        if (key == null || key.isBlank()) throw new ServiceStubs.Status(401, "the store key is missing");
        Map<String, String> fields = call.query;
        if (!action.equals("get")) {
            JsonObject body = call.json();
            for (String name : body.keySet()) fields.put(name, ServiceStubs.str(body, name));
        }
        List<JsonObject> items = wishlists.computeIfAbsent(ServiceStubs.required(fields, "customer_id"), c -> new CopyOnWriteArrayList<>());
        if (!action.equals("get")) {
            String variant = ServiceStubs.required(fields, "variant_id");
            if (action.equals("remove")) items.removeIf(item -> variant.equals(ServiceStubs.str(item, "variant_id")));
            else if (items.stream().noneMatch(item -> variant.equals(ServiceStubs.str(item, "variant_id")))) {
                JsonObject item = new JsonObject();
                item.addProperty("handle", fields.get("handle"));
                item.addProperty("product_id", ServiceStubs.required(fields, "product_id"));
                item.addProperty("variant_id", variant);
                items.add(item);
            }
        }
        JsonArray list = new JsonArray();
        items.forEach(item -> list.add(item.deepCopy()));
        JsonObject wishlist = new JsonObject(), result = new JsonObject();
        wishlist.add("items", list);
        result.add("wishlist", wishlist);
        return result;
    }
}
