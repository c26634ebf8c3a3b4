/*
 * Gson model for basic store details read from snake_case JSON keys. Every field is nullable and
 * defaults to null.
 */
package co.belvirex.app.models.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StoreInfo {
    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("country_name")
    @Expose
    var countryName: String? = null

    /**
     * Kept as the raw string from the JSON; no currency lookup or validation happens here.
     */
    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("domain")
    @Expose
    var domain: String? = null

    @SerializedName("plan_display_name")
    @Expose
    var planDisplayName: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null
}
