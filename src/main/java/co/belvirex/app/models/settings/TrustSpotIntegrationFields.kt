/*
 * Holds the mid string that Gson reads from the JSON key of the same name.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrustSpotIntegrationFields(
    @SerializedName("mid")
    @Expose
    var mid: String? =  null,
)
