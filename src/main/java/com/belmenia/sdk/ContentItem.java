package com.belmenia.sdk;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recommended content item, as the recommendations reply lists it. It can be bought through a
 * Purchase, which wraps it in a PurchaseItem; the keys are the same as PurchaseItem's, with "sku"
 * for the ID.
 */
public class ContentItem {

    private int purchaseQuantity;
    private String title;
    private int price;
    private String sku;
    private URI url;
    private ArrayList<String> tags;
    private HashMap<String, Object> vars;
    private HashMap<String, Object> images;

    ContentItem(JSONObject json) throws JSONException {
        // With no "qty" the item counts as one unit.
        this.purchaseQuantity = json.optInt("qty", 1);
        // "title" and "url" are required: getString throws JSONException when either is missing,
        // and the item is not built.
        this.title = json.getString("title");
        // A missing "price" reads as 0.
        this.price = json.optInt("price");
        // A missing "sku" stays null, not an empty string.
        this.sku = json.optString("sku", null);
        // A malformed "url" makes URI.create throw IllegalArgumentException, which is unchecked
        // and not a JSONException.
        this.url = URI.create(json.getString("url"));
        // Missing "vars" or "images" leave null here, not an empty map.
        this.vars = JSONMapper.toMap(json.optJSONObject("vars"));
        this.images = JSONMapper.toMap(json.optJSONObject("images"));

        // Without a "tags" array the tags stay null. An empty array gives an empty list.
        JSONArray array = json.optJSONArray("tags");
        if (array != null) {
            this.tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                this.tags.add(array.getString(i));
            }
        }
    }

    public int getPurchaseQuantity() {
        return purchaseQuantity;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Price in the smallest unit of the user's currency, such as cents.
     */
    public int getPrice() {
        return price;
    }

    public String getSKU() {
        return sku;
    }

    public URI getUrl() {
        return url;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public HashMap<String, Object> getVars() {
        return vars;
    }

    public HashMap<String, Object> getImages() {
        return images;
    }
}
