package com.belmenia.sdk;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Class used to represent a PurchaseItem object for an In App Post Interactions Event
 *  <p>
 *  This is used to hold values for PurchaseItems when you want to tag a purchase event in a post.
 *  It represents a single item in a users' purchase object in something like a app store.
 */

public class PurchaseItem
{
    private static final String TAG = PurchaseItem.class.getSimpleName();

    /**
     * These keys form the wire format that the JSON constructor reads and toJSON writes. Renaming
     * one breaks the round trip for stored data.
     */
    protected static final String JSON_KEY_QUANTITY = "qty";
    protected static final String JSON_KEY_TITLE = "title";
    protected static final String JSON_KEY_PRICE = "price";
    protected static final String JSON_KEY_ID = "id";
    protected static final String JSON_KEY_URL = "url";
    protected static final String JSON_KEY_TAGS = "tags";
    protected static final String JSON_KEY_VARS = "vars";
    protected static final String JSON_KEY_IMAGES = "images";
    protected static final String JSON_KEY_THUMB = "thumb";
    protected static final String JSON_KEY_FULL = "full";

    //Required
    private Integer quantity;
    private String title;
    private Integer price;
    private String ID;
    private URI url;

    //Optional
    private ArrayList<String> tags;
    private JSONObject vars;
    private JSONObject images;

    /**
     * Initializes values for a PurchaseItem
     * <p>
     *  There are no default values and will throw and IllegalArgumentException if title, ID or url is null
     *
     * @param quantity quantity of the item.
     * @param title title of the item.
     * @param price price of item in user currency
     * @param ID ID of an item
     * @param url URL link to an item
     */
    public PurchaseItem(int quantity, @NonNull String title, int price, @NonNull String ID, @NonNull URI url)
    {
        // The checks run before any field is assigned, so a rejected call never leaves a
        // half-built item.
        if(title == null)
        {
            throw new IllegalArgumentException("Title must not be null");

        }
        if(url == null)
        {
            throw new IllegalArgumentException("URL must not be null");
        }
        if(ID == null)
        {
            throw new IllegalArgumentException("ID must not be null");
        }

        this.quantity = quantity;
        this.title = title;
        this.price = price;
        this.ID = ID;
        this.url = url;
    }

    /**
     * Wraps a ContentItem so it can be used in a Purchase. The SKU becomes the ID, and the
     * purchase quantity becomes the quantity.
     */
    public PurchaseItem(@NonNull ContentItem contentItem)
    {
        if(contentItem == null)
        {
            throw new IllegalArgumentException("Content Item must not be null");
        }

        this.quantity = contentItem.getPurchaseQuantity();
        this.title = contentItem.getTitle();
        this.price = contentItem.getPrice();
        this.ID = contentItem.getSKU();
        this.url = contentItem.getUrl();
        // The tags list is taken by reference, so later changes to either object's list show in
        // both.
        this.tags = contentItem.getTags();

        if(contentItem.getVars() != null)
        {
            // vars and images are wrapped in new JSONObjects, so later changes to the content
            // item's maps do not reach this item.
            this.vars = new JSONObject(contentItem.getVars());
        }

        if(contentItem.getImages() != null)
        {
            this.images = new JSONObject(contentItem.getImages());
        }
    }

    /**
     * The casts require an integral "qty" and "price" and a string "id", "title" and "url". A
     * missing key throws JSONException. A value of another type throws ClassCastException, for
     * example a price stored as 9.5.
     */
    protected PurchaseItem(JSONObject json) throws JSONException
    {
        this.quantity = (Integer) json.get(JSON_KEY_QUANTITY);
        this.price = (Integer) json.get(JSON_KEY_PRICE);
        this.ID = (String) json.get(JSON_KEY_ID);
        this.title = (String) json.get(JSON_KEY_TITLE);
        // URI.create throws IllegalArgumentException for malformed text instead of JSONException.
        this.url = URI.create((String)json.get(JSON_KEY_URL));

        JSONArray array = json.optJSONArray(JSON_KEY_TAGS);
        if(array != null)
        {
            this.tags = new ArrayList<>();

            for (int i = 0; i < array.length(); i++)
            {
                // A tag that is not a string makes getString coerce or throw, and one bad tag
                // aborts the whole parse.
                this.tags.add(array.getString(i));
            }
        }

        this.vars = json.optJSONObject(JSON_KEY_VARS);
        this.images = json.optJSONObject(JSON_KEY_IMAGES);
    }

    /**
     * Get the quantity of the Purchase Item object
     *
     * @return the quantity
     */
    public Integer getQuantity()
    {
        return this.quantity;
    }

    /**
     * Get the price of the Purchase Item object
     *
     * @return the price
     */
    public Integer getPrice()
    {
        return this.price;
    }

    /**
     * Get the ID of the Purchase Item object
     *
     * @return the ID
     */
    public String getID()
    {
        return this.ID;
    }

    /**
     * Get the title of the Purchase Item object
     *
     * @return the title
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Get the URL of the Purchase Item object
     *
     * @return the URL
     */
    public URI getURL()
    {
        return this.url;
    }

    /**
     * Get the ArrayList of tags of the Purchase Item object
     *
     * @return the tags
     */
    public ArrayList<String> getTags()
    {
        return this.tags;
    }

    /**
     * Get the JSON object of vars of the Purchase Item object
     *
     * @return the vars
     */
    public JSONObject getVars()
    {
        return this.vars;
    }

    /**
     * Get the JSON object of images of the Purchase Item object
     *
     * @return the images
     */
    public JSONObject getImages()
    {
        return this.images;
    }

    /**
     * Replaces and sets the ArrayList of tags for the Purchase Item object
     *
     * @param tags ArrayList, a list of tags to use
     */
    public void setTags(ArrayList<String> tags)
    {
        this.tags = tags;
    }

    /**
     * Replaces and sets the JSONObject of vars for the Purchase Item object. The JSONObject can only be the depth of one level.
     * Any other JSONObject or JSONArray values that may be stored inside the JSONObject might result
     * in unexpected behavior with Post Data Binding Variables
     *
     * @param vars JSONObject, Object value to be stored inside the Variables JSONObject
     */
    public void setVars(JSONObject vars)
    {
        this.vars = vars;
    }

    /**
     * Replaces and sets the JSONObject of images for the Purchase Item object. The JSONObject can only be the depth of one level.
     * Any other JSONObject or JSONArray values that may be stored inside the JSONObject might result
     * in unexpected behavior with Post Data Binding Variables
     *
     * @param images JSONObject, the images to be stored for this item
     */
    public void setImages(JSONObject images)
    {
        this.images = images;
    }

    /**
     * Add a string to the existing ArrayList of tags for the Purchase Item object
     *
     * @param tag String tag to be added
     */
    public void addTag(String tag)
    {
        if(tag == null)
        {
            return;
        }

        if(this.tags == null){
            this.tags = new ArrayList<>();
        }

        // The list is created on first use. Duplicates are kept, and order follows the order of
        // the add calls.
        this.tags.add(tag);
    }

    /**
     * Adds and sets an item for the JSONObject vars. The JSONObject can only be the depth of one level.
     * Any other JSONObject or JSONArray values that may be stored inside the JSONObject will result
     * in unexpected behavior with Post Data Binding Variables
     *
     * @param key String, Key to the Variables JSONObject
     * @param value Object, Object value to be stored inside the Variables JSONObject
     */
    public void addVar(String key, Object value) throws JSONException
    {
        if(key == null)
        {
            return;

        }

        if(this.vars == null)
        {
            this.vars = new JSONObject();
        }

        this.vars.put(key,value);
    }

    /**
     * Add a URL for the full image
     *
     * @param url full image URL
     */
    public void setFullImageUrl(URI url)
    {
        this.setImageUrl(JSON_KEY_FULL, url);
    }

    /**
     * Add a URL for the thumb image
     *
     * @param url thumb image URL
     */
    public void setThumbImageUrl(URI url)
    {
        this.setImageUrl(JSON_KEY_THUMB, url);
    }

    /**
     * Helper function to add a image item of different size to the JSONObject images
     *
     * @param key String, String key of the image item
     * @param url the URL of the image
     */
    protected void setImageUrl(String key, URI url)
    {
        // A null URL is ignored, so it cannot clear an existing entry.
        if(url == null)
        {
            return;
        }

        if(this.images == null){
            this.images = new JSONObject();
        }

        try
        {
            // Each size is stored as {"url": "..."} under its key. Setting the same size again
            // replaces the earlier entry.
            this.images.put(key, new JSONObject().put(JSON_KEY_URL, url.toString()));
        }
        catch (JSONException e)
        {
            Carnival.getLogger().e(TAG, "Error adding JSON: "+e.getLocalizedMessage());
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }

        if(o == null || getClass() != o.getClass())
        {
            return false;
        }

        PurchaseItem that = (PurchaseItem) o;

        if(getQuantity() != null ? !getQuantity().equals(that.getQuantity()) : that.getQuantity() != null)
        {
            return false;
        }

        if(getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
        {
            return false;
        }

        if(getPrice() != null ? !getPrice().equals(that.getPrice()) : that.getPrice() != null)
        {
            return false;
        }

        if(getID() != null ? !getID().equals(that.getID()) : that.getID() != null)
        {
            return false;
        }

        if(getURL() != null ? !getURL().equals(that.getURL()) : that.getURL() != null)
        {
            return false;
        }

        if(getTags() != null ? !getTags().equals(that.getTags()) : that.getTags() != null)
        {
            return false;
        }

        // JSONObject has no equals override, so vars and images compare by reference, like in
        // Purchase.
        if(getVars() != null ? !getVars().equals(that.getVars()) : that.getVars() != null)
        {
            return false;
        }

        return getImages() != null ? getImages().equals(that.getImages()) : that.getImages() == null;
    }

    @Override
    public int hashCode()
    {
        // ID is mixed in twice, at the start and again after price. Equal items still hash the
        // same because only fields from equals are used.
        int result = getID() != null ? getID().hashCode() : 0;
        result = 31 * result + (getQuantity() != null ? getQuantity().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
        result = 31 * result + (getID() != null ? getID().hashCode() : 0);
        result = 31 * result + (getURL() != null ? getURL().hashCode() : 0);
        result = 31 * result + (getTags() != null ? getTags().hashCode() : 0);
        result = 31 * result + (getVars() != null ? getVars().hashCode() : 0);
        result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "PurchaseItem{" +
            "quantity = " + quantity +
            ", title = '" + title + '\'' +
            ", price = " + price +
            ", ID = " + ID +
            ", url = " + url +
            ", tags = " + tags +
            ", vars = " + vars +
            ", images = " + images +
            '}';
    }

    public JSONObject toJSON()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(JSON_KEY_QUANTITY, this.quantity);
            json.put(JSON_KEY_TITLE, this.title);
            json.put(JSON_KEY_PRICE, this.price);
            json.put(JSON_KEY_ID, this.ID);
            // This guards against a null URL, which only the ContentItem path can produce.
            // JSONObject.put with a null value removes the key, so "url" may then be absent.
            json.put(JSON_KEY_URL, this.url == null ? null : this.url.toString());

            if(this.tags != null)
            {
                json.put(JSON_KEY_TAGS, new JSONArray(this.tags));
            }

            if(this.vars != null)
            {
                json.put(JSON_KEY_VARS, this.vars);
            }

            if(this.images != null)
            {
                json.put(JSON_KEY_IMAGES, this.images);
            }
        }
        catch (JSONException e)
        {
            Carnival.getLogger().e(TAG, "Error building json: "+e.getLocalizedMessage());
        }

        return json;
    }
}
