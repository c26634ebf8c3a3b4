// Stands in for the shoppable photo feed API behind the app's FourSixtyService (https://foursixty.com/api/v2/):
// GET /api/v2/<shop>/timeline?page&page_size answers page `page` (from 1, default 1) of the shop's feed, page_size
// posts a page (default 20): {"count": <posts in the feed>, "results": [{"main_image_url", "links": [{"product":
// {"id", "remote_id": <raw product id>, "name", "price", "image_url"}, "x", "y"}]}]}. The posts are its data file
// services/foursixty.json; the linked products are read from the shop index (ShopIndex). Unknown feeds get 404.
// Keeps every request it is sent.
package co.belvirex.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FourSixtyStub implements ServiceStubs.Stub {
    /** Each timeline request: "shop" and the query parameters, in order. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final JsonObject feeds;

    FourSixtyStub() {
        try (InputStream in = FourSixtyStub.class.getResourceAsStream("/services/foursixty.json")) {
            feeds = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("feeds");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object answer(ServiceStubs.Call call) {
        String shop = call.path.replaceFirst("^/api/v2/([^/]+)/timeline$", "$1");
        if (shop.equals(call.path) || !feeds.has(shop)) throw new ServiceStubs.Status(404, "no such feed " + call.path);
        call.expect("GET");
        int page = ServiceStubs.number(call.query, "page", 1, 1), size = ServiceStubs.number(call.query, "page_size", 20, 1);
        Map<String, String> request = new LinkedHashMap<>();
        request.put("shop", shop);
        request.putAll(call.query);
        requests.add(request);
        List<JsonElement> posts = new ArrayList<>();
        feeds.getAsJsonArray(shop).forEach(posts::add);
        JsonArray results = new JsonArray();
        for (JsonElement p : ShopIndex.slice(posts, (page - 1) * size, size)) {
            JsonObject post = new JsonObject();
            JsonArray links = new JsonArray();
            post.add("main_image_url", p.getAsJsonObject().get("main_image_url"));
            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("links")) {
                JsonObject r = ShopIndex.byId(l.getAsJsonObject().get("product_id").getAsString()), product = new JsonObject(), link = new JsonObject();
                if (r == null) continue;
                product.add("id", r.get("handle"));
                product.add("remote_id", r.get("id"));
                product.add("name", r.get("title"));
                product.add("price", r.get("price"));
                product.add("image_url", r.get("image"));
                link.add("product", product);
                link.add("x", l.getAsJsonObject().get("x"));
                link.add("y", l.getAsJsonObject().get("y"));
                links.add(link);
            }
            post.add("links", links);
            results.add(post);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", posts.size());
        result.add("results", results);
        return result;
    }
}
