/*
 * Gson model for an integration's fields, holding a nullable app id and index name.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AlgoliaIntegrationFields (
    @SerializedName("appId")
    @Expose
    var appId: String? = null,
    @SerializedName("indexName")
    @Expose
    var indexName: String? = null
)
