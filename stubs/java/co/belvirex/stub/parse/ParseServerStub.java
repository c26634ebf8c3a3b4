// Stands in for the app's own backend, a Parse Server with its cloud code, which cannot be had (package
// co.belvirex.stub.parse, data file stubs/resources/parse/apps.json). It answers, on 127.0.0.1 under the mount path
// /parse/, the REST calls that the Parse Android SDK and the app's Retrofit services make: POST functions/<name>
// (JSON params, or form fields for auth_identifyUser) -> 200 {"result": ...}, errors -> 4xx {"code", "error"}; and
// POST login. It answers from its data file (application id and client key, users, the "Apps" objects with their
// embedded settings, Recharge data per app) and from the state the calls leave (devices, identity tokens,
// Recharge checkouts), all kept in memory.
package co.belvirex.stub.parse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ParseServerStub {
    public static final int DEFAULT_PORT = 1337;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> devices = new HashMap<>();      // FCM token -> device
    private final Map<String, JsonObject> identities = new HashMap<>();   // auth token -> {appId, customerId}
    private final Map<String, JsonObject> checkouts = new HashMap<>();    // checkout token -> Recharge checkout
    private final Map<String, String> checkoutApps = new HashMap<>();     // checkout token -> app id
    private final Map<String, String> installationApps = new HashMap<>(); // installation id -> app id it fetched
    private int nextAddressId = 1;

    private ParseServerStub(int port) throws IOException {
        try (InputStream in = ParseServerStub.class.getResourceAsStream("/parse/apps.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/parse/", this::handle);
        server.start();
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static ParseServerStub start(int port) throws IOException { return new ParseServerStub(port); }

    public int getPort() { return server.getAddress().getPort(); }

    /** The server URL to give Parse and Retrofit, e.g. http://127.0.0.1:1337/parse/ */
    public String getUrl() { return "http://127.0.0.1:" + getPort() + "/parse/"; }

    public String getApplicationId() { return data.get("applicationId").getAsString(); }

    public String getClientKey() { return data.get("clientKey").getAsString(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        ParseServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Parse stand-in at " + stub.getUrl() + " (application id " + stub.getApplicationId() + ")");
    }

    /** A Parse error answer: HTTP status plus {"code", "error"}. */
    private static final class ParseError extends RuntimeException {
        final int status, code;
        ParseError(int status, int code, String message) { super(message); this.status = status; this.code = code; }
        ParseError(int code, String message) { this(400, code, message); }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            String path = ex.getRequestURI().getPath().substring("/parse/".length());
            Headers h = ex.getRequestHeaders();
            String clientKey = h.getFirst("X-Parse-Client-Key");
            if (!getApplicationId().equals(h.getFirst("X-Parse-Application-Id")) || (clientKey != null && !clientKey.equals(getClientKey())))
                throw new ParseError(403, 119, "unauthorized");
            JsonObject params = readParams(ex);
            if (path.equals("login")) answer = login(params);
            else if (path.startsWith("functions/")) {
                answer = new JsonObject();
                ((JsonObject) answer).add("result", call(path.substring("functions/".length()), params, h));
            } else throw new ParseError(404, 119, "Cannot " + ex.getRequestMethod() + " /parse/" + path);
        } catch (ParseError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = error(141, "Script failed: " + e);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", message);
        return o;
    }

    /** The JSON body (the SDK), form fields (auth_identifyUser) or an empty body (R2-R4), plus query parameters. */
    private static JsonObject readParams(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject params = new JsonObject();
        if (type.contains("x-www-form-urlencoded")) addForm(params, body);
        else if (!body.isBlank()) {
            JsonElement json;
            try { json = JsonParser.parseString(body); } catch (RuntimeException e) { throw new ParseError(107, "Invalid JSON"); }
            if (!json.isJsonObject()) throw new ParseError(107, "Invalid JSON");
            params = json.getAsJsonObject();
        }
        if (ex.getRequestURI().getRawQuery() != null) addForm(params, ex.getRequestURI().getRawQuery());
        return params;
    }

    private static void addForm(JsonObject params, String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private JsonElement call(String name, JsonObject p, Headers h) {
        switch (name) {
            case "mobile_getApp": {
                JsonObject app = app(p);
                String installation = h.getFirst("X-Parse-Installation-Id");
                if (installation != null) installationApps.put(installation, str(app, "objectId"));
                return app.deepCopy();
            }
            case "mobile_registerDevice": return registerDevice(p, h);
            case "integrations_ym_calculatePromos": return calculatePromos(p, h);
            case "integrations_recharge_getProducts": return recharge(str(app(p), "objectId")).get("products").deepCopy();
            case "integrations_recharge_createCheckout": return createCheckout(p);
            case "integrations_recharge_updateCheckout": return updateCheckout(p);
            case "auth_identifyUser": return identifyUser(p);
            case "integrations_recharge_getCustomer": {
                JsonObject identity = identity(h);
                rechargeCustomer(identity);
                return new JsonPrimitive(issueToken(str(identity, "appId"), str(identity, "customerId")));
            }
            case "integrations_recharge_getChargesAndSubscriptionsByUser": {
                JsonObject customer = rechargeCustomer(identity(h));
                JsonObject charges = new JsonObject(), subscriptions = new JsonObject();
                charges.add("charges", customer.get("charges").deepCopy());
                subscriptions.add("subscriptions", customer.get("subscriptions").deepCopy());
                JsonArray result = new JsonArray();
                result.add(charges);
                result.add(subscriptions);
                return result;
            }
            case "integrations_recharge_getAddressesByUser": {
                JsonObject result = new JsonObject();
                result.add("addresses", rechargeCustomer(identity(h)).get("addresses").deepCopy());
                return result;
            }
            default: throw new ParseError(141, "Invalid function: \"" + name + "\"");
        }
    }

    // ---- apps, devices, users

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String required(JsonObject p, String key) {
        String value = str(p, key);
        if (value == null || value.isBlank()) throw new ParseError(141, key + " is required");
        return value;
    }

    private JsonObject app(JsonObject p) { return app(required(p, "appId")); }

    private JsonObject app(String appId) {
        for (JsonElement app : data.getAsJsonArray("apps"))
            if (appId.equals(str(app.getAsJsonObject(), "objectId"))) return app.getAsJsonObject();
        throw new ParseError(101, "Object not found.");
    }

    private JsonElement registerDevice(JsonObject p, Headers h) {
        String appId = str(app(p), "objectId");
        String token = required(p, "token");
        JsonObject device = devices.computeIfAbsent(token, t -> new JsonObject());
        if (!device.has("objectId")) device.addProperty("objectId", randomHex(5));
        device.addProperty("token", token);
        device.addProperty("appId", appId);
        device.addProperty("platformType", str(p, "platformType"));
        device.addProperty("installationId", h.getFirst("X-Parse-Installation-Id"));
        device.addProperty("updatedAt", Instant.now().toString());
        return device.deepCopy();
    }

    /** The devices registered for an app (for tests). */
    public synchronized List<String> getDeviceTokens(String appId) {
        List<String> tokens = new ArrayList<>();
        devices.forEach((token, device) -> { if (appId.equals(str(device, "appId"))) tokens.add(token); });
        return tokens;
    }

    private JsonElement login(JsonObject p) {
        String username = str(p, "username"), password = str(p, "password");
        // Only username is accepted here; Parse Server also logs in by email when no username is
        // given.
        if (username == null || username.isEmpty()) throw new ParseError(200, "username/email is required.");
        if (password == null || password.isEmpty()) throw new ParseError(201, "password is required.");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            if (username.equals(str(user, "username")) && password.equals(str(user, "password"))) {
                user.remove("password");
                // This token is kept nowhere, and no request's X-Parse-Session-Token is ever read.
                // Parse Server, by contrast, stores a session per login and answers an unknown
                // session token with error 209.
                user.addProperty("sessionToken", "r:" + randomHex(16));
                return user;
            }
        }
        // Parse Server sends this object-not-found error with HTTP 404; the stub's two-argument
        // ParseError gives 400.
        throw new ParseError(101, "Invalid username/password.");
    }

    // ---- identity tokens (auth_identifyUser) and the Recharge calls that carry them

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String issueToken(String appId, String customerId) {
        String token = randomHex(24);
        JsonObject identity = new JsonObject();
        identity.addProperty("appId", appId);
        identity.addProperty("customerId", customerId);
        identities.put(token, identity);
        return token;
    }

    /** A customer id as raw digits, from a raw id, a gid://shopify/Customer/<n> or its base64 form. */
    private static String rawCustomerId(String id) {
        if (!id.contains("/")) {
            try { id = new String(java.util.Base64.getDecoder().decode(id), StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { }
        }
        return id.substring(id.lastIndexOf('/') + 1);
    }

    private JsonElement identifyUser(JsonObject p) {
        JsonObject app = app(p);
        if (!required(p, "shopifyPrefix").equals(str(app, "shopifyStore")) || !required(p, "shopifyAccessToken").equals(str(app, "shopifyApiKey")))
            throw new ParseError(141, "Invalid Shopify credentials");
        String customerId = rawCustomerId(required(p, "customerId"));
        required(p, "customerAccessToken");
        try {
            if (Instant.parse(required(p, "expiration")).isBefore(Instant.now())) throw new ParseError(141, "Customer access token expired");
        } catch (java.time.format.DateTimeParseException ignored) { }
        return new JsonPrimitive(issueToken(str(app, "objectId"), customerId));
    }

    private JsonObject identity(Headers h) {
        JsonObject identity = identities.get(String.valueOf(h.getFirst("Authorization")));
        if (identity == null) throw new ParseError(401, 209, "Invalid session token");
        return identity;
    }

    /** The app's Recharge data; the app must have the recharge integration enabled. */
    private JsonObject recharge(String appId) {
        boolean enabled = false;
        for (JsonElement i : app(appId).getAsJsonObject("settings").getAsJsonArray("integrations"))
            enabled |= "recharge".equals(str(i.getAsJsonObject(), "name")) && i.getAsJsonObject().get("enabled").getAsBoolean();
        JsonObject recharge = data.getAsJsonObject("recharge").getAsJsonObject(appId);
        if (!enabled || recharge == null) throw new ParseError(141, "Recharge is not enabled for this app");
        return recharge;
    }

    private JsonObject rechargeCustomer(JsonObject identity) {
        for (JsonElement c : recharge(str(identity, "appId")).getAsJsonArray("customers"))
            if (str(identity, "customerId").equals(str(c.getAsJsonObject(), "shopifyCustomerId"))) return c.getAsJsonObject();
        throw new ParseError(101, "Recharge customer not found");
    }

    // ---- Recharge checkouts

    private static String money(double value) { return String.format(Locale.ROOT, "%.2f", value); }

    private static double round2(double value) { return Math.round(value * 100) / 100.0; }

    private JsonArray checkoutLines(JsonObject recharge, JsonElement items) {
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) throw new ParseError(141, "line_items are required");
        JsonArray lines = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String productId = required(item, "product_id");
            int quantity = item.get("quantity").getAsInt();
            double price = item.get("price").getAsDouble();
            if (quantity <= 0 || price < 0) throw new ParseError(141, "Invalid line item for variant " + str(item, "variant_id"));
            JsonObject product = null;
            for (JsonElement p : recharge.getAsJsonArray("products"))
                if (productId.equals(str(p.getAsJsonObject(), "id"))) product = p.getAsJsonObject();
            JsonObject line = new JsonObject();
            line.addProperty("title", product == null ? "" : str(product, "title"));
            line.addProperty("quantity", quantity);
            line.addProperty("price", money(price));
            line.addProperty("variant_id", required(item, "variant_id"));
            line.addProperty("product_id", productId);
            line.addProperty("image", product == null ? null : str(product.getAsJsonObject("image"), "original"));
            for (String key : Arrays.asList("charge_interval_frequency", "order_interval_frequency", "order_interval_unit"))
                line.add(key, item.has(key) ? item.get(key) : JsonNull.INSTANCE);
            lines.add(line);
        }
        return lines;
    }

    /** Totals, the applied discount code and, once there is an address, the shipping rates. */
    private JsonObject priced(JsonObject checkout, JsonObject recharge) {
        double subtotal = 0, discount = 0;
        for (JsonElement l : checkout.getAsJsonArray("line_items"))
            subtotal += l.getAsJsonObject().get("price").getAsDouble() * l.getAsJsonObject().get("quantity").getAsInt();
        String code = str(checkout, "discount_code");
        checkout.add("applied_discount", JsonNull.INSTANCE);
        if (code != null) {
            JsonObject rule = null;
            for (JsonElement d : recharge.getAsJsonArray("discounts"))
                if (code.equalsIgnoreCase(str(d.getAsJsonObject(), "code"))) rule = d.getAsJsonObject();
            if (rule == null) throw new ParseError(141, "Discount code " + code + " is not valid");
            checkout.addProperty("discount_code", str(rule, "code"));
            double value = rule.get("value").getAsDouble();
            discount = round2("percentage".equals(str(rule, "value_type")) ? subtotal * value / 100 : Math.min(value, subtotal));
            JsonObject applied = new JsonObject();
            applied.addProperty("value", discount);
            applied.addProperty("amount", money(discount));
            applied.addProperty("value_type", str(rule, "value_type"));
            applied.add("non_applicable_reason", JsonNull.INSTANCE);
            checkout.add("applied_discount", applied);
        }
        checkout.addProperty("subtotal_price", money(subtotal));
        checkout.addProperty("total_tax", "0.00");
        checkout.addProperty("total_price", money(subtotal - discount));
        checkout.add("shippingRates", checkout.get("shipping_address").isJsonNull() ? new JsonArray() : recharge.get("shippingRates").deepCopy());
        return checkout;
    }

    private static JsonObject answer(JsonObject checkout) {
        JsonObject result = new JsonObject();
        result.add("checkout", checkout.deepCopy());
        return result;
    }

    private JsonElement createCheckout(JsonObject p) {
        String appId = str(app(p), "objectId");
        JsonObject recharge = recharge(appId);
        JsonObject checkout = new JsonObject();
        String token = randomHex(16);
        checkout.addProperty("token", token);
        checkout.add("email", JsonNull.INSTANCE);
        checkout.add("note", JsonNull.INSTANCE);
        checkout.add("line_items", checkoutLines(recharge, p.get("line_items")));
        checkout.add("shipping_address", JsonNull.INSTANCE);
        checkout.add("discount_code", JsonNull.INSTANCE);
        checkout.addProperty("taxes_included", false);
        checkout.addProperty("requiresShipping", true);
        checkout.addProperty("currencyCode", str(recharge, "currency"));
        if (str(p, "email") != null) setEmail(checkout, str(p, "email"));
        checkouts.put(token, priced(checkout, recharge));
        checkoutApps.put(token, appId);
        return answer(checkout);
    }

    private static void setEmail(JsonObject checkout, String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ParseError(141, "Email is invalid");
        checkout.addProperty("email", email);
    }

    private JsonElement updateCheckout(JsonObject p) {
        String appId = str(app(p), "objectId");
        String token = required(p, "checkoutToken");
        if (!checkouts.containsKey(token) || !appId.equals(checkoutApps.get(token))) throw new ParseError(101, "Checkout not found");
        JsonObject recharge = recharge(appId);
        JsonObject checkout = checkouts.get(token).deepCopy();   // stored only when the whole update is valid
        if (p.has("shipping_address")) {
            JsonObject address = p.getAsJsonObject("shipping_address").deepCopy();
            List<String> missing = new ArrayList<>();
            for (String key : Arrays.asList("address1", "city", "country", "zip"))
                if (str(address, key) == null || str(address, key).isBlank()) missing.add(key);
            if (!missing.isEmpty()) throw new ParseError(141, "Shipping address is missing " + String.join(", ", missing));
            if (str(address, "id") == null || "0".equals(str(address, "id"))) address.addProperty("id", nextAddressId++);
            checkout.add("shipping_address", address);
        }
        if (p.has("line_items")) checkout.add("line_items", checkoutLines(recharge, p.get("line_items")));
        if (p.has("note")) checkout.add("note", p.get("note"));
        if (p.has("email")) setEmail(checkout, String.valueOf(str(p, "email")));
        if (p.has("discount_code")) {
            String code = str(p, "discount_code");
            checkout.add("discount_code", code == null || code.isBlank() ? JsonNull.INSTANCE : new JsonPrimitive(code.trim()));
        }
        checkouts.put(token, priced(checkout, recharge));
        return answer(checkout);
    }

    // ---- promo banners (integrations_ym_calculatePromos)

    private static Set<String> handles(String list) {
        Set<String> set = new HashSet<>();
        if (list != null) for (String s : list.split(",")) if (!s.isBlank()) set.add(s.trim());
        return set;
    }

    /**
     * Applies the app's config.promos to the cart the app sends (the cart map itself, or {cart, appId}); the app
     * is the one in the params, else the one this installation fetched. Each promo's eligible lines (include/exclude
     * collection handles against the line's _collection_ids, regular_priced_only) get its discount: PercentageDiscount
     * (percent off), MoneyDiscount (amount off each unit), PriceDiscount (unit sold at the amount),
     * EvenDistributionMoneyDiscount (amount spread over the eligible lines by value); Bxgy and B2ga discount only
     * every 2nd / 3rd eligible unit, the cheapest first. A stacking promo adds to earlier ones; otherwise a line keeps
     * its first discount unless best_discount and a larger saving. Discounted lines carry properties
     * _discounted_price (the line total) and _discounts [{amount, message, type}].
     */
    private JsonElement calculatePromos(JsonObject p, Headers h) {
        String appId = str(p, "appId") != null ? str(p, "appId") : installationApps.get(h.getFirst("X-Parse-Installation-Id"));
        if (appId == null) throw new ParseError(141, "appId is required");
        JsonObject config = app(appId).getAsJsonObject("settings").getAsJsonObject("config");
        JsonObject cart = (p.has("cart") && p.get("cart").isJsonObject() ? p.getAsJsonObject("cart") : p).deepCopy();
        cart.remove("appId");
        if (!cart.has("line_items") || !cart.get("line_items").isJsonArray()) throw new ParseError(141, "line_items are required");
        JsonArray lines = cart.getAsJsonArray("line_items");
        int n = lines.size();
        double[] unit = new double[n], saving = new double[n];
        int[] quantity = new int[n];
        List<List<JsonObject>> applied = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject line = lines.get(i).getAsJsonObject(), variant = line.getAsJsonObject("variant");
            quantity[i] = line.get("quantity").getAsInt();
            unit[i] = variant != null && variant.has("price") ? variant.get("price").getAsDouble() : line.get("line_price").getAsDouble() / quantity[i];
            applied.add(new ArrayList<>());
        }
        JsonArray promos = config != null && config.has("promos") ? config.getAsJsonArray("promos") : new JsonArray();
        for (JsonElement e : promos) {
            JsonObject promo = e.getAsJsonObject(), discount = promo.getAsJsonObject("discount");
            if (discount == null || !discount.has("discount") || str(discount, "discountType") == null) continue;
            String type = str(discount, "discountType"), promoType = String.valueOf(str(promo, "promoType"));
            double amount = discount.get("discount").getAsDouble();
            boolean stack = promo.has("stack") && promo.get("stack").getAsBoolean();
            boolean best = promo.has("best_discount") && promo.get("best_discount").getAsBoolean();
            Set<String> include = handles(str(promo.getAsJsonObject("include"), "collection_includes"));
            Set<String> exclude = handles(str(promo.getAsJsonObject("exclude"), "collection_includes"));
            // units of each eligible line that this promo discounts
            int[] units = new int[n];
            List<Integer> eligible = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                JsonObject line = lines.get(i).getAsJsonObject(), variant = line.getAsJsonObject("variant");
                Set<String> collections = handles(str(line.getAsJsonObject("properties"), "_collection_ids"));
                boolean onSale = variant != null && variant.has("compare_at_price") && !variant.get("compare_at_price").isJsonNull()
                        && variant.get("compare_at_price").getAsDouble() > unit[i];
                if ((include.isEmpty() || collections.stream().anyMatch(include::contains)) && collections.stream().noneMatch(exclude::contains)
                        && !(onSale && promo.has("regular_priced_only") && promo.get("regular_priced_only").getAsBoolean())) {
                    eligible.add(i);
                    units[i] = quantity[i];
                }
            }
            int every = promoType.equals("Bxgy") ? 2 : promoType.equals("B2ga") ? 3 : 1;
            if (every > 1) {
                int free = eligible.stream().mapToInt(i -> quantity[i]).sum() / every;
                eligible.sort((a, b) -> Double.compare(unit[a], unit[b]));
                for (int i : eligible) { units[i] = Math.min(free, quantity[i]); free -= units[i]; }
            }
            double eligibleValue = 0;
            for (int i : eligible) eligibleValue += (unit[i] - (stack ? saving[i] / quantity[i] : 0)) * units[i];
            for (int i : eligible) {
                double base = unit[i] - (stack ? saving[i] / quantity[i] : 0), s;
                switch (type) {
                    case "PercentageDiscount": s = base * amount / 100 * units[i]; break;
                    case "MoneyDiscount": s = Math.min(amount, base) * units[i]; break;
                    case "PriceDiscount": s = Math.max(0, base - amount) * units[i]; break;
                    case "EvenDistributionMoneyDiscount": s = eligibleValue > 0 ? Math.min(amount, eligibleValue) * base * units[i] / eligibleValue : 0; break;
                    default: s = 0;
                }
                s = round2(s);
                if (s <= 0) continue;
                JsonObject d = new JsonObject();
                d.addProperty("amount", s);
                d.addProperty("message", promo.has("display_messaging") && !promo.get("display_messaging").getAsBoolean() ? "" : String.valueOf(str(promo, "message")));
                d.addProperty("type", type);
                if (stack || saving[i] == 0) { saving[i] += s; applied.get(i).add(d); }
                else if (best && s > saving[i]) { saving[i] = s; applied.get(i).clear(); applied.get(i).add(d); }
            }
        }
        int totalDiscount = 0;
        for (int i = 0; i < n; i++) {
            if (saving[i] == 0) continue;
            JsonObject line = lines.get(i).getAsJsonObject();
            double total = round2(unit[i] * quantity[i] - saving[i]);
            int cents = (int) Math.round(saving[i] * 100);
            totalDiscount += cents;
            JsonObject properties = line.has("properties") && line.get("properties").isJsonObject() ? line.getAsJsonObject("properties") : new JsonObject();
            properties.addProperty("_discounted_price", money(total));
            JsonArray discounts = new JsonArray();
            applied.get(i).forEach(discounts::add);
            properties.add("_discounts", discounts);
            line.add("properties", properties);
            line.add("discounts", discounts.deepCopy());
            line.addProperty("line_price", total);
            line.addProperty("discounted_price", (int) Math.round(total * 100));
            line.addProperty("total_discount", cents);
            line.addProperty("is_discounted", true);
            line.addProperty("has_line_price_changed", true);
        }
        cart.addProperty("total_discount", totalDiscount);
        if (cart.has("original_total_price")) cart.addProperty("subtotal_price", cart.get("original_total_price").getAsInt() - totalDiscount);
        JsonObject result = new JsonObject();
        result.add("cart", cart);
        return result;
    }
}
