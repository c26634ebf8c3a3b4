// Stands in for the full-text search service behind the app's InstantSearchService (api.instantsearchplus.com, and
// search-backend.example for one store): GET /full_text_search?q&store_id&UUID[&page][&with_product_attributes=1]
// searches the shop index (ShopIndex) and answers the asked page (from 1, the first by default) of 40 results,
// {"items": [{"id": <raw product id>, ...}], "total_results"}; the product
// attributes (title, handle, vendor, product_type, tags, price) come with each item when asked for. The UUID (the
// store's key) and store_id are required. Keeps every search it is sent.
package co.belvirex.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InstantSearchStub implements ServiceStubs.Stub {
    /** The query parameters of each search, in order. */
    public final List<Map<String, String>> searches = new CopyOnWriteArrayList<>();
    static final int PAGE_SIZE = 40;

    @Override
    public Object answer(ServiceStubs.Call call) {
        if (!call.path.equals("/full_text_search")) throw new ServiceStubs.Status(404, "no such path " + call.path);
        call.expect("GET");
        ServiceStubs.required(call.query, "UUID");
        ServiceStubs.required(call.query, "store_id");
        searches.add(call.query);
        boolean attributes = "1".equals(call.query.get("with_product_attributes"));
        JsonArray items = new JsonArray();
        List<JsonObject> hits = ShopIndex.search(call.query.get("q"));
        int from = Math.min(hits.size(), (ServiceStubs.number(call.query, "page", 1, 1) - 1) * PAGE_SIZE);
        for (JsonObject r : hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))) {
            JsonObject item = new JsonObject();
            item.add("id", r.get("id"));
            if (attributes) for (String key : new String[] {"title", "handle", "vendor", "product_type", "tags", "price"}) item.add(key, r.get(key));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("total_results", hits.size());
        return result;
    }
}
