/*
 * Integration fields model adding a nullable store id to the inherited domain field.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstantSearchIntegrationFields(
    @SerializedName("storeId")
    @Expose
    var storeId: String? = null
) : BaseIntegrationFields()
