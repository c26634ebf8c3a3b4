// Stands in for the hosted search service behind the app's SearchaniseService (www.searchanise.com):
// GET /search?api_key&q&startIndex&maxResults searches the shop index (ShopIndex) and answers the page that starts at
// result startIndex (counted from 0) and holds at most maxResults results: {"totalItems", "startIndex",
// "itemsPerPage", "currentItemCount", "items": [{"product_id": <raw product id>, "title", "link", "price"}]}.
// The api_key is required. Keeps every search it is sent.
package co.belvirex.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SearchaniseStub implements ServiceStubs.Stub {
    /** The query parameters of each search, in order. */
    public final List<Map<String, String>> searches = new CopyOnWriteArrayList<>();

    @Override
    public Object answer(ServiceStubs.Call call) {
        if (!call.path.equals("/search")) throw new ServiceStubs.Status(404, "no such path " + call.path);
        call.expect("GET");
        ServiceStubs.required(call.query, "api_key");
        int start = ServiceStubs.number(call.query, "startIndex", 0, 0);
        int size = ServiceStubs.number(call.query, "maxResults", 20, 1);
        searches.add(call.query);
        List<JsonObject> hits = ShopIndex.search(call.query.get("q"));
        JsonArray items = new JsonArray();
        for (JsonObject r : ShopIndex.slice(hits, start, size)) {
            JsonObject item = new JsonObject();
            item.add("product_id", r.get("id"));
            item.add("title", r.get("title"));
            item.addProperty("link", "/products/" + r.get("handle").getAsString());
            item.add("price", r.get("price"));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalItems", hits.size());
        result.addProperty("startIndex", start);
        result.addProperty("itemsPerPage", size);
        result.addProperty("currentItemCount", items.size());
        result.add("items", items);
        return result;
    }
}
