package co.belvirex.app.utils.dataSources.parse;

/**
 * The app's settings: its own app id and the Parse server it loads its configuration from.
 */
public interface ConfigDataSourceInterface {
    String getAppId();

    String getParseServer();

    String getParseApplicationId();

    String getParseClientKey();

    /**
     * Whether production settings are in use, read from a boolean resource.
     */
    boolean isProduction();
}
