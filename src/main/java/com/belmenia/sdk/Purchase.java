package com.belmenia.sdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  Class used to represent a Purchase object for an In App Post Interaction Event
 *  <p>
 *  This is used to hold the values needed when you want to tag a purchase event in a post. The purchase event represents a users' purchase items in something like a app store.
 *  To use you can create a Purchase from a list of PurchaseItems or ContentItems and use the setVars method to further tag this event.
 */

public class Purchase
{
    protected static final String JSON_KEY_ITEMS = "items";
    protected static final String JSON_KEY_INCOMPLETE = "incomplete";
    protected static final String JSON_KEY_VARS = "vars";
    protected static final String JSON_KEY_MESSAGE_ID = "message_id";
    protected static final String JSON_KEY_NOTIFICATION_ID = "notification_id";


    private Boolean incomplete;
    private ArrayList<PurchaseItem> purchaseItems;
    private JSONObject vars;
    private String messageId;
    private String notificationId;

    /**
     * Initializes the array of items with parameters
     * <p>
     *  ContentItems passed in are wrapped into PurchaseItems
     *
     * @param items a list of purchaseItems.
     */
    public Purchase(@NonNull ArrayList items)
    {
        // A null list is rejected, but an empty list is accepted and yields a purchase with no
        // items.
        if(items != null)
        {
            purchaseItems = new ArrayList<>();

            // Elements that are neither PurchaseItem nor ContentItem are dropped silently, so the
            // stored list can be shorter than the input.
            for(Object item : items)
            {
                if(item instanceof PurchaseItem)
                {
                    purchaseItems.add((PurchaseItem)item);
                }
                else if(item instanceof ContentItem)
                {
                    purchaseItems.add(new PurchaseItem((ContentItem) item));
                }
            }
        }
        else
        {
            throw new IllegalArgumentException("Purchase Items must not be null");
        }

        // The notification ID is read from the current session when the object is built, not when
        // it is sent, so a purchase built in one session keeps that session's ID.
        this.notificationId = Carnival.getInstance().getSessionTracker().getSessionNotificationId();
    }

    /**
     * Rebuilds a purchase from the form written by toJSON. A missing "items" key or a malformed
     * item throws JSONException.
     */
    protected Purchase(JSONObject json) throws JSONException
    {
        this.purchaseItems = new ArrayList<>();

        JSONArray array = json.getJSONArray(JSON_KEY_ITEMS);

        for (int i = 0; i < array.length(); i++)
        {
            this.purchaseItems.add(new PurchaseItem(array.getJSONObject(i)));
        }

        if(json.has(JSON_KEY_INCOMPLETE))
        {
            this.incomplete =json.getBoolean(JSON_KEY_INCOMPLETE);
        }

        // "vars" is optional here; when it is absent the field becomes null, not an empty object.
        this.vars = json.optJSONObject(JSON_KEY_VARS);

        if(json.has(JSON_KEY_MESSAGE_ID))
        {
            messageId = json.getString(JSON_KEY_MESSAGE_ID);
        }

        // The "notification_id" written by toJSON is kept, so a round trip does not change it.
        if(json.has(JSON_KEY_NOTIFICATION_ID))
        {
            notificationId = json.getString(JSON_KEY_NOTIFICATION_ID);
        }
    }

    /**
     *  Get the array of purchaseItems for this purchase
     *
     *  @return the array of purchase items
     */
    public ArrayList<PurchaseItem> getPurchaseItems()
    {
        // This returns the live list, so callers that change it change this purchase and its hash
        // code.
        return purchaseItems;
    }

    /**
     *  Get the JSON object of vars for this purchase
     *
     *  @return the vars
     */
    public JSONObject getVars()
    {
        return vars;
    }

    /**
     * Set the JSON object of vars. The JSONObject can only be the depth of one level.
     * Any other JSONObject oder Array values that may be stored inside the JSONObject will result in
     * unexpected behavior with Post Data Binding Variables
     *
     * @param vars JSONObject, Object value to be stored inside the Variables JSONObject
     */
    public void setVars(JSONObject vars)
    {
        this.vars = vars;
    }

    /**
     * Get the incompleteness flag for this purchase
     * @return the incomplete state
     */
    Boolean getIncomplete() {return incomplete;}

    /**
     * Set the incompleteness flag
     * @param incomplete whether or not this purchase is incomplete
     */
    void setIncomplete(Boolean incomplete) {this.incomplete = incomplete;}

    /**
     * Get the message ID tagged to this event
     * @return the message ID
     */
    public String getMessageId()
    {
        return messageId;
    }

    /**
     * Set the message ID to assign to this event
     * @param messageId the message ID
     */
    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    /**
     * Get the corresponding notification ID for this event
     * @return the notification ID
     */
    String getNotificationId() {return notificationId;}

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
        // A null key is ignored without an error, and vars stays as it was.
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

        Purchase purchase = (Purchase) o;

        // All five fields take part in equality, including the session notification ID. Two
        // purchases with the same items but built in different sessions are not equal.
        if(getPurchaseItems() != null ? !getPurchaseItems().equals(purchase.getPurchaseItems()) : purchase.getPurchaseItems() != null)
        {
            return false;
        }

        if(getIncomplete() != null ? !getIncomplete().equals(purchase.getIncomplete()) : purchase.getIncomplete() != null)
        {
            return false;
        }

        // JSONObject does not override equals, so vars compare by identity. Equal contents in two
        // separate objects still count as different.
        if(getVars() != null ? !getVars().equals(purchase.getVars()) : purchase.getVars() != null)
        {
            return false;
        }

        if(getMessageId() != null ? !getMessageId().equals(purchase.getMessageId()) : purchase.getMessageId() != null)
        {
            return false;
        }

        if(getNotificationId() != null ? !getNotificationId().equals(purchase.getNotificationId()) : purchase.getNotificationId() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // This uses the same fields as equals, so equal purchases always produce the same hash.
        int result = getPurchaseItems() != null ? getPurchaseItems().hashCode() : 0;
        result = 31 * result + (getIncomplete() != null ? getIncomplete().hashCode() : 0);
        result = 31 * result + (getVars() != null ? getVars().hashCode() : 0);
        result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
        result = 31 * result + (getNotificationId() != null ? getNotificationId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Purchase{" +
            "purchase items = " + purchaseItems +
            ", incomplete = " + incomplete +
            ", vars = " + vars +
            ", message id = " + messageId +
            ", notification id = " + notificationId +
            '}';
    }

    /**
     * Builds the wire form. Null optional fields are left out, so the reading constructor finds
     * them absent rather than null.
     */
    public JSONObject toJSON()
    {
        JSONObject json = new JSONObject();

        try
        {
            JSONArray array = new JSONArray();
            for (PurchaseItem item : this.purchaseItems)
            {
                array.put(item.toJSON());
            }

            json.put(JSON_KEY_ITEMS, array);
            // incomplete is written only when it was set. That keeps "not set" apart from false.
            if(incomplete != null)
            {
                json.put(JSON_KEY_INCOMPLETE, incomplete.booleanValue());
            }
            json.putOpt(JSON_KEY_VARS, vars);
            json.putOpt(JSON_KEY_MESSAGE_ID, messageId);
            json.putOpt(JSON_KEY_NOTIFICATION_ID, notificationId);
        }
        catch (JSONException e)
        {
            // On a JSONException the error is logged and the partial object is still returned, so
            // callers may get JSON without some keys.
            Carnival.getLogger().e(Purchase.class.getSimpleName(), "Error building json: "+e.getLocalizedMessage());
        }

        return json;
    }
}
