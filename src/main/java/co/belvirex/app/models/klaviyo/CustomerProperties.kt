/*
 * Customer fields for a Klaviyo event.
 */
package co.belvirex.app.models.klaviyo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomerProperties(
    @SerializedName("\$email")
    @Expose
    val email: String? = null,

    @SerializedName("Mobile Timezone")
    @Expose
    val timezone: String? = null
)
