/*
 * A Klaviyo back-in-stock subscription body.
 */
package co.belvirex.app.models.klaviyo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscribeToBisKlaviyoRequest(
    @SerializedName("a")
    @Expose
    val key: String,

    @SerializedName("email")
    @Expose
    val email: String,

    @SerializedName("variant")
    @Expose
    val variantId: String,

    @SerializedName("platform")
    @Expose
    val platform: String
)
