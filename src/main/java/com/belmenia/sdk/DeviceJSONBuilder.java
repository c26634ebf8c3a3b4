/*
 * Builds the JSON body that describes a Device and reads a server response back into a Device. The
 * constructor binds one Device and one empty JSON object, and each add method writes one field
 * into that shared object and returns the builder so calls can be chained. toJson then nests that
 * object under the "device" key. The static fillDevice goes the other way: it takes a response of
 * the form {"device":{...}}, rebuilds the device's custom attributes, and then copies the id,
 * user, token and tracking fields onto the given Device.
 */
package com.belmenia.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceJSONBuilder {

    private static final String TAG = Device.class.getSimpleName();

    private static final String JSON_KEY_LOCALE = "locale";
    private static final String JSON_KEY_TIME_ZONE = "time_zone";
    private static final String JSON_KEY_HARDWARE_NAME = "hardware_name";
    private static final String JSON_KEY_HARDWARE_VERSION = "hardware_version";
    private static final String JSON_KEY_OS_NAME = "os_name";
    private static final String JSON_KEY_OS_VERSION = "os_version";
    private static final String JSON_KEY_SDK_VERSION = "sdk_version";
    private static final String JSON_KEY_PLATFORM = "platform";
    private static final String JSON_KEY_PUSH_PLATFORM = "push_platform";
    private static final String JSON_KEY_BADGE = "badge";
    private static final String JSON_KEY_APP_VERSION = "app_version";
    private static final String JSON_KEY_EMAIL = "user_email";
    private static final String JSON_KEY_USER_ID = "user_id";
    private static final String JSON_KEY_ATTRIBUTES = "custom";
    private static final String JSON_KEY_TOKEN = "token";
    private static final String JSON_KEY_DISABLED_GEOIP = "disabled_geoip_tracking";
    private static final String JSON_KEY_NOTIFICATION_ENABLED = "notifications_allowed";

    private static final String JSON_KEY_API_VERSION = "api_version";
    private static final String JSON_KEY_WRAPPER_NAME = "wrapper_name";
    private static final String JSON_KEY_WRAPPER_VERSION = "wrapper_version";

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_DEVICE = "device";


    /**
     * Source of every value the add methods write; set once by the public constructor.
     */
    private Device device = null;
    /**
     * Holds the fields written by the add methods; toJson nests this same object rather than a
     * copy, so add calls made later still show up in the object it returned.
     */
    private JSONObject deviceJson = null;

    /**
     * With no no-arg path, every builder has a non-null device and deviceJson for the add methods
     * to use.
     */
    private DeviceJSONBuilder() {
        // prevent construction
    }

    protected DeviceJSONBuilder(@NonNull Device device) {
        this.device = device;
        this.deviceJson = new JSONObject();
    }

    /**
     * Writes the fixed fields first and then the fields that can be absent or null, ending with
     * the custom attributes. In org.json, a plain put with a null value removes the key, so any
     * getter here that returns null leaves its key out of the output.
     */
    protected DeviceJSONBuilder addAll() throws JSONException {
        deviceJson.put(JSON_KEY_LOCALE, device.getLocale())
                .put(JSON_KEY_TIME_ZONE, device.getTimeZone())
                .put(JSON_KEY_HARDWARE_NAME, device.getHardwareName())
                .put(JSON_KEY_HARDWARE_VERSION, device.getHardwareVersion())
                .put(JSON_KEY_OS_NAME, device.getOsName())
                .put(JSON_KEY_OS_VERSION, device.getOsVersion())
                .put(JSON_KEY_SDK_VERSION, device.getSdkVersion())
                .put(JSON_KEY_PLATFORM, device.getOsName())
                .put(JSON_KEY_PUSH_PLATFORM, device.getPushPlatform())
                .put(JSON_KEY_BADGE, device.getBadge())
                .put(JSON_KEY_APP_VERSION, device.getAppVersion())
                .put(JSON_KEY_API_VERSION, Global.API_VERSION);

        addUserId()
                .addUserEmail()
                .addToken()
                .addGeoIpTrackingDisabled()
                .addWrapperName()
                .addWrapperVersion()
                .addNotificationsEnabled()
                .addAllAttributes();

        return this;
    }

    protected DeviceJSONBuilder addUserId() throws JSONException {
        Object userId = device.getUserId();
        // JSONObject.NULL keeps the key present as an explicit JSON null, e.g. "user_id":null,
        // where a plain put of null would drop the key.
        deviceJson.put(JSON_KEY_USER_ID, userId == null ? JSONObject.NULL : userId);
        return this;
    }

    protected DeviceJSONBuilder addUserEmail() throws JSONException {
        Object userEmail = device.getUserEmail();
        deviceJson.put(JSON_KEY_EMAIL, userEmail == null ? JSONObject.NULL : userEmail);
        return this;
    }

    protected DeviceJSONBuilder addToken() throws JSONException {
        // Unlike user id and email, a null token goes through plain put, so the "token" key is
        // left out rather than sent as null.
        deviceJson.put(JSON_KEY_TOKEN, device.getToken());
        return this;
    }

    protected DeviceJSONBuilder addGeoIpTrackingDisabled() throws JSONException {
        deviceJson.put(JSON_KEY_DISABLED_GEOIP, device.isGeoIpTrackingDisabled());
        return this;
    }

    protected DeviceJSONBuilder addWrapperName() throws JSONException {
        // putOpt does nothing when the value is null, so the wrapper fields appear only when they
        // are set.
        deviceJson.putOpt(JSON_KEY_WRAPPER_NAME, device.getWrapperName());
        return this;
    }

    protected DeviceJSONBuilder addWrapperVersion() throws JSONException {
        deviceJson.putOpt(JSON_KEY_WRAPPER_VERSION, device.getWrapperVersion());
        return this;
    }

    protected DeviceJSONBuilder addNotificationsEnabled() throws JSONException {
        deviceJson.put(JSON_KEY_NOTIFICATION_ENABLED, device.getNotificationsEnabled());
        return this;
    }


    /**
     * Merges one attribute into any existing "custom" object; a null key or an unset attribute
     * adds nothing.
     */
    protected DeviceJSONBuilder addAttribute(String key) throws JSONException {
        return addAttributeJson(key);
    }

    protected DeviceJSONBuilder addAllAttributes() throws JSONException {
        return addAttributeJson(device.getAttributes());
    }

    /**
     * Result shape: {"device":{"locale":...,"custom":{...}}}.
     */
    protected JSONObject toJson() throws JSONException {

        JSONObject obj = new JSONObject();

        obj.put(JSON_KEY_DEVICE, deviceJson);

        return obj;
    }

    /**
     * Wraps a single attribute in a one-entry map so the merge logic lives only in the map
     * overload.
     */
    private DeviceJSONBuilder addAttributeJson(String key) throws JSONException {

        // sanity checks
        if (key == null || device.getAttribute(key) == null) {
            return this;
        }

        Map<String, Device.Attribute> m = new HashMap<String, Device.Attribute>();
        m.put(key, device.getAttribute(key));

        return addAttributeJson(m);
    }

    /**
     * Merges into the existing "custom" object instead of replacing it, so calling
     * addAllAttributes and then addAttribute("x") overwrites only "x". An empty or null map
     * returns early, so no empty "custom" object is ever written.
     */
    private DeviceJSONBuilder addAttributeJson(Map<String, Device.Attribute> attributes) throws JSONException {

        // sanity checks
        if (attributes == null || attributes.size() == 0) {
            return this;
        }

        JSONObject customAttrs;

        // if the custom json object already exists, then get it
        if (deviceJson.has(JSON_KEY_ATTRIBUTES)) {
            // This class writes "custom" only as an object, which keeps getJSONObject from
            // throwing here.
            customAttrs = deviceJson.getJSONObject(JSON_KEY_ATTRIBUTES);
        } else {
            customAttrs = new JSONObject();
        }

        // add all attribute json objects to the custom object
        Set<String> keySet = attributes.keySet();

        for (String key : keySet) {

            Device.Attribute attribute = attributes.get(key);

            // A null map key is skipped; a null attribute value becomes an explicit JSON null.
            if(key!=null) {
                customAttrs.put(key, attribute != null ? attribute.toJson() : JSONObject.NULL);
            }

        }

        // add the custom object to the device object
        deviceJson.put(JSON_KEY_ATTRIBUTES, customAttrs);

        return this;
    }

    /**
     * Returns the same Device it was given. Attributes are replaced before the required "id" is
     * read, so when "device" is present but "id" is missing, the attributes have already changed
     * while the later fields keep their old values. Any JSONException is logged and not rethrown.
     */
    protected static Device fillDevice(Device device, JSONObject json) {

        try {

            JSONObject deviceJSON = json.getJSONObject(JSON_KEY_DEVICE);

            setAttributes(device, deviceJSON.optJSONObject(JSON_KEY_ATTRIBUTES));

            device.setDeviceId(deviceJSON.getString(JSON_KEY_ID));
            device.setUserId(getStringOrNullFromJSON(JSON_KEY_USER_ID, deviceJSON));
            device.setUserEmail(getStringOrNullFromJSON(JSON_KEY_EMAIL, deviceJSON));

            // The token changes only when the key is present; a present JSON null clears it.
            if (deviceJSON.has(JSON_KEY_TOKEN)) {
                device.setToken(getStringOrNullFromJSON(JSON_KEY_TOKEN, deviceJSON));
            }

            // If a key is missing, optBoolean gives false and optString gives an empty string, so
            // a missing wrapper field becomes "" rather than null.
            device.setDisabledGeoIpTracking(deviceJSON.optBoolean(JSON_KEY_DISABLED_GEOIP));
            device.setWrapperName(deviceJSON.optString(JSON_KEY_WRAPPER_NAME));
            device.setWrapperVersion(deviceJSON.optString(JSON_KEY_WRAPPER_VERSION));


        } catch (JSONException e) {
            Carnival.getLogger().e(Global.LOG_TAG, "Failed to build device from JSON: " + e);
        }

        return device;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either case yields null instead
     * of an exception.
     */
    private static String getStringOrNullFromJSON(String key, JSONObject json) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    /**
     * Clears the existing attributes first, so any attribute missing from the response is dropped,
     * and a null object leaves the device with none. Each entry has its own try block, so one
     * malformed entry is logged and skipped without stopping the rest.
     */
    private static void setAttributes(Device device, @Nullable JSONObject attrsJSON) {

        device.clearAttributes();

        if (attrsJSON == null) {
            return;
        }

        Iterator<String> keys = attrsJSON.keys();

        while (keys.hasNext()) {

            String key = keys.next();

            try {
                JSONObject attrJSON = attrsJSON.getJSONObject(key);

                // Both "type" and "value" are required; if either is missing, get throws and the
                // entry is skipped.
                String type = attrJSON.getString("type");
                Object value = attrJSON.get("value");


                Device.Attribute attr = null;

                // Type names are matched without regard to case, so "STRING" and "string" are
                // treated the same. An unrecognised type leaves attr null, and that null is still
                // passed to setAttribute.
                if (type.equalsIgnoreCase("string")) {
                    attr = getAttributeFromJson(attrJSON, String.class);
                } else if (type.equalsIgnoreCase("integer")) {
                    attr = getAttributeFromJson(attrJSON, Integer.class);
                } else if (type.equalsIgnoreCase("float")) {
                    attr = getAttributeFromJson(attrJSON, Float.class);
                } else if (type.equalsIgnoreCase("boolean")) {
                    attr = getAttributeFromJson(attrJSON, Boolean.class);
                } else if (type.equalsIgnoreCase("date")) {
                    // Date values are seconds since the epoch and may be null, a single number, or
                    // an array.
                    if (attrJSON.isNull("value")) {
                        attr = new Device.DateAttribute(null);
                    } else if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;

                        ArrayList<Date> vals = new ArrayList<>();

                        // values are stored as seconds since the epoch
                        for (int i = 0; i < array.length(); i++) {
                            // getLong fails on a non-numeric element, which discards the whole
                            // attribute rather than just that element.
                            long seconds = array.getLong(i);
                            // The multiplication is done in long, e.g. 1500 seconds becomes new
                            // Date(1500000) milliseconds, without int overflow.
                            vals.add(new Date(seconds * 1000));
                        }
                        attr = new Device.ArrayAttribute<Date>(vals, Date.class);
                    } else {
                        long seconds = attrJSON.getLong("value");
                        Date date = new Date(seconds * 1000);
                        attr = new Device.DateAttribute(date);
                    }
                }

                device.setAttribute(key, attr);

            } catch (Exception e) {
                Carnival.getLogger().e(Global.LOG_TAG, "Failed to load custom device attribute " + key + ": " + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Maps the three possible shapes of "value" for the given class. A JSON null gives an
     * attribute with a null value, an array gives an ArrayAttribute, and anything else gives a
     * GenericAttribute. Array elements and scalars are stored as org.json parsed them, with no
     * conversion to c.
     */
    @NonNull
    private static Device.Attribute getAttributeFromJson(JSONObject attrJSON, Class c) throws JSONException {
        Object value = attrJSON.get("value");

        Device.Attribute attr;

        // The isNull check must come first, because get returns JSONObject.NULL for a JSON null
        // rather than returning null.
        if (attrJSON.isNull("value")) {
            attr = new Device.GenericAttribute(null, c);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;

            ArrayList<Object> vals = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                vals.add(array.get(i));
            }

            attr = new Device.ArrayAttribute(vals, c);
        } else {
            attr = new Device.GenericAttribute(attrJSON.get("value"), c);
        }
        return attr;
    }

}
