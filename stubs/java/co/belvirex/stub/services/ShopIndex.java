// The product index that the search service stand-ins (InstantSearchStub, SearchaniseStub, AlgoliaStub) search, made
// from the shop data file of the storefront stand-in (storefront-shop.json on the class path): one record per product
// with its raw numeric id, title, handle, vendor, product type, tags, lowest price and stock.
package co.belvirex.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ShopIndex {
    static final String DATA = "/storefront-shop.json";
    private static List<JsonObject> records;

    private ShopIndex() { }

    static synchronized List<JsonObject> records() {
        if (records != null) return records;
        JsonObject shop;
        try (InputStream in = ShopIndex.class.getResourceAsStream(DATA)) {
            if (in == null) throw new IllegalStateException(DATA + " is not on the class path");
            shop = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject(), r = new JsonObject();
            r.addProperty("id", p.get("id").getAsString());
            for (String key : new String[] {"title", "handle", "vendor"}) r.add(key, p.get(key));
            r.add("product_type", p.get("productType"));
            r.add("tags", p.has("tags") ? p.get("tags") : new JsonArray());
            BigDecimal price = null;
            int stock = 0;
            for (JsonElement v : p.getAsJsonArray("variants")) {
                BigDecimal vp = new BigDecimal(v.getAsJsonObject().get("price").getAsString());
                price = price == null || vp.compareTo(price) < 0 ? vp : price;
                JsonElement q = v.getAsJsonObject().get("quantity");
                stock += q == null ? 0 : q.getAsInt();
            }
            r.addProperty("price", price == null ? null : price.toPlainString());
            r.addProperty("inventory_quantity", stock);
            JsonArray images = p.getAsJsonArray("images");
            r.addProperty("image", images == null || images.size() == 0 ? null : images.get(0).getAsJsonObject().get("src").getAsString());
            list.add(r);
        }
        return records = list;
    }

    /** The records whose title, tags, type or vendor hold every word of the query (any case); all for a blank query. */
    static List<JsonObject> search(String query) {
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : records()) {
            StringBuilder text = new StringBuilder();
            for (String key : new String[] {"title", "tags", "product_type", "vendor"}) text.append(' ').append(r.get(key));
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= haystack.contains(w);
            if (all) hits.add(r);
        }
        return hits;
    }

    static JsonObject byId(String id) {
        for (JsonObject r : records()) if (r.get("id").getAsString().equals(id)) return r;
        return null;
    }

    /** The slice [from, from + size) of a list, empty past its end. */
    static <T> List<T> slice(List<T> list, int from, int size) {
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
