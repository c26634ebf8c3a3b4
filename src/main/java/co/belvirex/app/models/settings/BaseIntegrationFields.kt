/*
 * Open Gson base model for integration fields, carrying one nullable domain.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseIntegrationFields {

    @SerializedName("domain")
    @Expose
    var domain: String? = null
}
