/*
 * Gson fills appId and indexName from the matching JSON keys; either one stays null when its key
 * is missing.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UrbanPlanetIntegrationFields {
    @SerializedName("appId")
    @Expose
    var appId: String? = null

    @SerializedName("indexName")
    @Expose
    var indexName: String? = null
}
