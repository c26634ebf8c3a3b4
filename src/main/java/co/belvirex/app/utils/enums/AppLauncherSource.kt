/*
 * Lists the deep-link launch sources, each with a lowercase value string.
 */
package co.belvirex.app.utils.enums

import com.google.gson.annotations.SerializedName

enum class AppLauncherSource(val value: String) {
    /**
     * Gson uses the constant name for JSON, not the value field.
     */
    @SerializedName("DEEP_LINK_PRODUCT")
    DEEP_LINK_PRODUCT("product_deep_link"),
    @SerializedName("DEEP_LINK_COLLECTION")
    DEEP_LINK_COLLECTION("collection_deep_link"),
    @SerializedName("DEEP_LINK_URL")
    DEEP_LINK_URL("url_deep_link")
}
