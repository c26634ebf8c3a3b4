// Stands in for the hosted search index service that the Algolia client (com.algolia.search.saas, served) calls on
// https://<APPID>-dsn.algolia.net and its fallbacks <APPID>-1/2/3.algolianet.com: POST /1/indexes/<index>/query with
// {"params": "query=..&hitsPerPage=..&page=..&filters=.."} (or GET /1/indexes/<index>?<params>) searches the shop
// index (ShopIndex), keeps the records that pass the filters (conditions joined by AND: attribute:value or
// attribute:"value" on a field or a tag, and numeric comparisons such as inventory_quantity>0), and answers the page
// asked for: {"hits": [{"objectID", "id": <raw product id>, title, handle, vendor, product_type, tags, price,
// inventory_quantity}], "nbHits", "page", "nbPages", "hitsPerPage", "query"}. The application id header must
// name the host's application and an API key header must be sent (else 403). Keeps every search it is sent.
package co.belvirex.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgoliaStub implements ServiceStubs.Stub {
    private static final Pattern PATH = Pattern.compile("/1/indexes/([^/]+)(/query)?");
    private static final Pattern FACET = Pattern.compile("(\\w+):(?:\"([^\"]*)\"|(\\S+))");
    private static final Pattern NUMERIC = Pattern.compile("(\\w+)\\s*(<=|>=|!=|<|>|=)\\s*(-?[\\d.]+)");

    /** Each search: "appId", "apiKey", "index" and the query parameters, in order. */
    public final List<Map<String, String>> searches = new CopyOnWriteArrayList<>();

    @Override
    public Object answer(ServiceStubs.Call call) {
        Matcher path = PATH.matcher(call.path);
        if (!path.matches()) throw new ServiceStubs.Status(404, "no such path " + call.path);
        String appId = call.host.replaceFirst("(-dsn\\.algolia\\.net|-\\d\\.algolianet\\.com|\\.algolia\\.net)$", "");
        String key = call.headers.getFirst("X-Algolia-API-Key");
        if (!appId.equalsIgnoreCase(String.valueOf(call.headers.getFirst("X-Algolia-Application-Id"))) || key == null || key.isBlank())
            throw new ServiceStubs.Status(403, "Invalid Application-ID or API key");
        Map<String, String> params;
        if (path.group(2) != null) {
            call.expect("POST");
            params = ServiceStubs.form(ServiceStubs.str(call.json(), "params"));
        } else {
            call.expect("GET");
            params = call.query;
        }
        // This stub sets no upper bound on hitsPerPage, while Algolia caps it at 1000.
        int size = ServiceStubs.number(params, "hitsPerPage", 20, 0), page = ServiceStubs.number(params, "page", 0, 0);
        Map<String, String> search = new LinkedHashMap<>();
        search.put("appId", appId);
        search.put("apiKey", key);
        search.put("index", path.group(1));
        search.putAll(params);
        searches.add(search);

        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : ShopIndex.search(params.get("query"))) if (passes(r, params.get("filters"))) hits.add(r);
        JsonArray pageHits = new JsonArray();
        for (JsonObject r : ShopIndex.slice(hits, page * size, size)) {
            JsonObject hit = r.deepCopy();
            hit.remove("image");
            hit.add("objectID", r.get("id"));
            pageHits.add(hit);
        }
        JsonObject result = new JsonObject();
        result.add("hits", pageHits);
        result.addProperty("nbHits", hits.size());
        result.addProperty("page", page);
        result.addProperty("nbPages", size == 0 ? 0 : (hits.size() + size - 1) / size);
        result.addProperty("hitsPerPage", size);
        result.addProperty("query", params.getOrDefault("query", ""));
        return result;
    }

    /** Whether a record passes every condition of the filters (400 for a condition not understood). */
    private static boolean passes(JsonObject r, String filters) {
        if (filters == null || filters.isBlank()) return true;
        // Only conditions joined by AND are read here. OR, NOT, parentheses and ranges such as
        // price:10 TO 20 get a 400 in this stub, while Algolia accepts them.
        for (String condition : filters.trim().split("\\s+AND\\s+")) {
            Matcher facet = FACET.matcher(condition.trim()), numeric = NUMERIC.matcher(condition.trim());
            if (facet.matches()) {
                String wanted = facet.group(2) != null ? facet.group(2) : facet.group(3);
                JsonElement value = r.get(facet.group(1));
                boolean found = false;
                if (value != null && value.isJsonArray()) for (JsonElement v : value.getAsJsonArray()) found |= v.getAsString().equalsIgnoreCase(wanted);
                else found = value != null && !value.isJsonNull() && value.getAsString().equalsIgnoreCase(wanted);
                if (!found) return false;
            } else if (numeric.matches()) {
                JsonElement value = r.get(numeric.group(1));
                if (value == null || value.isJsonNull()) return false;
                int c = new BigDecimal(value.getAsString()).compareTo(new BigDecimal(numeric.group(3)));
                String op = numeric.group(2);
                if (!(op.contains("=") && c == 0 && !op.equals("!=") || op.equals("!=") && c != 0 || op.startsWith("<") && c < 0 || op.startsWith(">") && c > 0)) return false;
            } else throw new ServiceStubs.Status(400, "filters: cannot read \"" + condition + "\"");
        }
        return true;
    }
}
