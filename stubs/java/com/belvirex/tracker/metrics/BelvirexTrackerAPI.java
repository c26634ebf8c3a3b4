// Stand-in for the in-house tracker library (not served): keeps the events it is given, in order, readable by tests.
package com.belvirex.tracker.metrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class BelvirexTrackerAPI {
    private static BelvirexTrackerAPI instance;

    /** One tracked event: its name, the app and user it was tracked for, and its properties in call order. */
    public static final class Event {
        public final String name;
        public final String appId;
        public final String launcherSource;
        public final String shopifyUserId;
        public final Map<String, Object> properties;

        Event(String name, String appId, String launcherSource, String shopifyUserId, Object... keysAndValues) {
            this.name = name;
            this.appId = appId;
            this.launcherSource = launcherSource;
            this.shopifyUserId = shopifyUserId;
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            this.properties = Collections.unmodifiableMap(map);
        }

        @Override
        public String toString() {
            return name + properties + " app=" + appId + " user=" + shopifyUserId;
        }
    }

    private final String appId;
    private final String launcherSource;
    private volatile String shopifyUserId;
    private final List<Event> events = new CopyOnWriteArrayList<>();

    private BelvirexTrackerAPI(String appId, String launcherSource) {
        this.appId = appId;
        this.launcherSource = launcherSource;
    }

    /** The tracker of the given app and launcher source; a call for another app or source starts a new one. */
    public static synchronized BelvirexTrackerAPI getInstance(Context context, String appId, String launcherSource) {
        if (instance == null || !Objects.equals(instance.appId, appId) || !Objects.equals(instance.launcherSource, launcherSource)) {
            instance = new BelvirexTrackerAPI(appId, launcherSource);
        }
        return instance;
    }

    /** The current tracker, or null before getInstance. */
    public static synchronized BelvirexTrackerAPI getInstance() {
        return instance;
    }

    /** The events tracked so far, oldest first. */
    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** Ties later events to this user; null ties them to none. */
    public void setShopifyUserId(String shopifyUserId) {
        this.shopifyUserId = shopifyUserId;
    }

    private void track(String name, Object... keysAndValues) {
        events.add(new Event(name, appId, launcherSource, shopifyUserId, keysAndValues));
    }

    public void trackAddedToCart(String productId, String title, String type, String variantId, String variantName, Double variantPrice) {
        track("added_to_cart", "productId", productId, "title", title, "type", type, "variantId", variantId,
                "variantName", variantName, "variantPrice", variantPrice);
    }

    public void trackCheckoutCreated(String currency, Double paymentDue, String checkoutType, String checkoutId) {
        track("checkout_created", "currency", currency, "paymentDue", paymentDue, "checkoutType", checkoutType, "checkoutId", checkoutId);
    }

    public void trackPurchaseCompleted(String checkoutId, String currency, Double paymentDue) {
        track("purchase_completed", "checkoutId", checkoutId, "currency", currency, "paymentDue", paymentDue);
    }

    public void trackCollectionViewed(String id, String title) {
        track("collection_viewed", "id", id, "title", title);
    }

    public void trackProductViewed(String collectionId, String productId, String title, String type, Double price) {
        track("product_viewed", "collectionId", collectionId, "productId", productId, "title", title, "type", type, "price", price);
    }
}
