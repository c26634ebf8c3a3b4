/*
 * The static fields are filled once, in declaration order, when the class is first loaded, each by
 * its own resource lookup through the application instance, so that instance must be available
 * before any member here is touched. The fields are public and not final, so the getters and
 * INSTANCE return whatever a field holds at the time of the call.
 */
package co.belvirex.app.utils.dataSources.parse;

import android.content.res.Resources;

import co.belvirex.app.BelvirexBaseApplication;
import co.belvirex.app.R;

/**
 * The app's settings, read once from res/values/config.xml through the application context. Both
 * the field form (ConfigDataSource.appId) and the getter form (ConfigDataSource.getAppId()) are
 * used; INSTANCE serves callers that take a ConfigDataSourceInterface.
 */
public final class ConfigDataSource {

    /**
     * Called once for each field while the class initializes; nothing else here calls it.
     */
    private static Resources resources() {
        return BelvirexBaseApplication.Companion.getInstance().getResources();
    }

    public static String appId = resources().getString(R.string.config_app_id);
    public static String parseServer = resources().getString(R.string.config_parse_server);
    public static String parseApplicationId = resources().getString(R.string.config_parse_application_id);
    public static String parseClientKey = resources().getString(R.string.config_parse_client_key);
    /**
     * isProduction has no static getter; it is read from the field or through INSTANCE.
     */
    public static boolean isProduction = resources().getBoolean(R.bool.config_is_production);

    /**
     * Reads the static fields on every call, so it follows any later assignment to them.
     */
    public static final ConfigDataSourceInterface INSTANCE = new ConfigDataSourceInterface() {
        @Override public String getAppId() { return appId; }
        @Override public String getParseServer() { return parseServer; }
        @Override public String getParseApplicationId() { return parseApplicationId; }
        @Override public String getParseClientKey() { return parseClientKey; }
        @Override public boolean isProduction() { return isProduction; }
    };

    /**
     * Private, so no instance can be made outside the class.
     */
    private ConfigDataSource() {}

    public static String getAppId() { return appId; }

    public static String getParseServer() { return parseServer; }

    public static String getParseApplicationId() { return parseApplicationId; }

    public static String getParseClientKey() { return parseClientKey; }
}
