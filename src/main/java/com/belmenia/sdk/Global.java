package com.belmenia.sdk;

/**
 * This class is a collection of global constants used by the SDK.
 *
 */
class Global {

    /**
     * Any change of URL, ignoring case, stops the engine before the new URL is stored.
     */
    protected static void setBaseURL(String baseURL) {

        // remove trailing slashes
        baseURL = baseURL.endsWith("/") ? baseURL.substring(0, baseURL.length() - 1) : baseURL;

        // if the url has changed, stop the engine
        if (!BASE_URL.equalsIgnoreCase(baseURL)) {
            Carnival.stopEngine();
        }


        BASE_URL = baseURL;
    }

    protected static String getBaseURL() {
        return BASE_URL;
    }


    /**
     * The log tag, used on all logs.
     */
    public static final String LOG_TAG = "Carnival";

    /**
     * The base url of Carnival's servers.
     */
    private static String BASE_URL = "https://devices.carnivalmobile.com";

    /**
     * The version number of the SDK.
     */
    public static final String SDK_VERSION = "9.0.0";

    /**
     * The api version this SDK was coded to work with.
     */
    public static final String API_VERSION = "7";

    /**
     * The platform name.
     */
    public static final String PLATFORM = "Android";

    /**
     * Debug flag.
     */
    public static final boolean DEBUG = false;

    /**
     * The shared preferences key that this SDK uses. Current value = {@value}.
     */
    public static final String PREFS_KEY = "CorePushPrefs";

    /**
     * Intent action identifying a received Carnival message.
     */
    public static final String CARNIVAL_MESSAGE_RECEIVED = "com.belmenia.MessageIntent";

    /**
     * Intent action identifying a tapped Carnival in-app message.
     */
    public static final String CARNIVAL_IN_APP_TAPPED = "com.carnivalmobile.DISPLAY_STREAM";

}
