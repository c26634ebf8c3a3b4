/*
 * Holds the site slug from key siteSlug, null when absent.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TalkableIntegrationFields(
    @Expose
    @SerializedName("siteSlug")
    var siteSlug: String? = null
)
