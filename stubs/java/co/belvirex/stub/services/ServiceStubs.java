// Stands in for the outside HTTP services the app calls and that cannot be had: the search backends (the app's
// InstantSearchService and SearchaniseService, and the hosted search index behind the Algolia client), the analytics
// and back-in-stock API (KlaviyoService), the wishlist API (WishListService), the cross-device cart API
// (ConsistentCartService) and the photo feed API (FourSixtyService). One HTTPS server on 127.0.0.1:443 answers them
// all, handing each request to the stand-in of its Host header; unknown hosts and paths get 404.
//
// The code's URLs stay as they are: the JVM is pointed at this machine by settings (surefire's argLine in pom.xml;
// the start command uses the same ones):
//   -Djdk.net.hosts.file=stubs/resources/services/hosts   the stand-ins' host names -> 127.0.0.1
//   -Djavax.net.ssl.trustStore=target/stubs-tls.p12 -Djavax.net.ssl.trustStorePassword=stubs-tls
//   -Djavax.net.ssl.trustStoreType=PKCS12                  trusts the stand-ins' certificate (made by the build)
// The server reads its key pair from that same trust store file.
//
// ServiceStubs.start() starts the server once per JVM (later calls do nothing; port 443 needs root) with fresh
// stand-ins, whose kept state tests read through the public fields (klaviyo.events, wishlist.wishlists, ...).
// ServiceStubs.stop() stops it; the next start() begins again with empty state.
package co.belvirex.stub.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServiceStubs {
    public static final int PORT = 443;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    // The running server, kept in the system properties so that a copy of this class loaded by another class loader
    // (another Robolectric sandbox) finds and replaces it.
    private static final String SERVER_KEY = ServiceStubs.class.getName() + ".server";

    public static InstantSearchStub instantSearch;
    public static SearchaniseStub searchanise;
    public static AlgoliaStub algolia;
    public static KlaviyoStub klaviyo;
    public static WishlistStub wishlist;
    public static ConsistentCartStub consistentCart;
    public static FourSixtyStub fourSixty;
    private static HttpsServer server;

    private ServiceStubs() { }

    public static synchronized void start() {
        Object running = System.getProperties().get(SERVER_KEY);
        if (server != null && running == server) return;
        if (running instanceof HttpServer) ((HttpServer) running).stop(0);
        instantSearch = new InstantSearchStub();
        searchanise = new SearchaniseStub();
        algolia = new AlgoliaStub();
        klaviyo = new KlaviyoStub();
        wishlist = new WishlistStub();
        consistentCart = new ConsistentCartStub();
        fourSixty = new FourSixtyStub();
        try {
            String store = System.getProperty("javax.net.ssl.trustStore");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            if (store == null) throw new IllegalStateException("javax.net.ssl.trustStore is not set (see pom.xml's argLine)");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) { keys.load(in, password); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", ServiceStubs::handle);
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        } catch (IOException | java.security.GeneralSecurityException e) {
            server = null;
            throw new IllegalStateException("service stand-ins: cannot serve https on 127.0.0.1:" + PORT, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        System.getProperties().remove(SERVER_KEY, server);
        server = null;
    }

    /** One stand-in service: answers a request with a String (sent as text), a JsonElement or an object (sent as JSON). */
    interface Stub {
        Object answer(Call call);
    }

    /** An error answer: HTTP status and {"status", "message"}. */
    static final class Status extends RuntimeException {
        final int code;
        Status(int code, String message) { super(message); this.code = code; }
    }

    /** A request as the stand-ins read it. */
    static final class Call {
        final String host, method, path, body;
        final Headers headers;
        final Map<String, String> query;

        Call(HttpExchange ex) throws IOException {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            query = form(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /** The JSON object of the body; 400 when the body is not one. */
        JsonObject json() {
            try {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) return json.getAsJsonObject();
            } catch (RuntimeException ignored) { }
            throw new Status(400, "the body is not a JSON object");
        }

        void expect(String method) {
            if (!this.method.equals(method)) throw new Status(405, this.method + " is not allowed on " + path);
        }
    }

    /** The fields of a query string or form body, in order. */
    static Map<String, String> form(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null) return fields;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The value of a field that must be given; 400 when it is missing or blank. */
    static String required(Map<String, String> fields, String name) {
        String value = fields.get(name);
        if (value == null || value.isBlank()) throw new Status(400, name + " is required");
        return value;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** An int parameter; the default when absent, 400 when not a number or below min. */
    static int number(Map<String, String> fields, String name, int byDefault, int min) {
        String value = fields.get(name);
        if (value == null || value.isEmpty()) return byDefault;
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= min) return n;
        } catch (NumberFormatException ignored) { }
        throw new Status(400, name + " must be a number not below " + min);
    }

    private static Stub stubFor(String host) {
        switch (host) {
            case "api.instantsearchplus.com": case "search-backend.example": return instantSearch;
            case "www.searchanise.com": return searchanise;
            case "a.klaviyo.com": return klaviyo;
            case "cart-service.example": return consistentCart;
            case "foursixty.com": return fourSixty;
            default:
                if (host.endsWith(".simplistic.com")) return wishlist;
                if (host.endsWith(".algolia.net") || host.endsWith(".algolianet.com")) return algolia;
                return null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Call call = new Call(ex);
            Stub stub = stubFor(call.host);
            if (stub == null) throw new Status(404, "unknown host " + call.host);
            synchronized (stub) { answer = stub.answer(call); }
        } catch (Status e) {
            status = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("status", e.code);
            error.addProperty("message", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            status = 500;
            answer = "stand-in failed: " + e;
        }
        boolean text = answer instanceof String;
        byte[] body = (text ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
