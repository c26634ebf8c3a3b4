/*
 * The body of a Klaviyo event log call: token, event name, customer fields and a map of string
 * properties.
 */
package co.belvirex.app.models.klaviyo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LogEventKlaviyoRequest(
    @SerializedName("token")
    @Expose
    val token: String? = null,

    @SerializedName("event")
    @Expose
    val event: String? = null,

    @SerializedName("customer_properties")
    @Expose
    val customerProperties: CustomerProperties? = null,

    @SerializedName("properties")
    @Expose
    val properties: Map<String, String>? = null,
)
