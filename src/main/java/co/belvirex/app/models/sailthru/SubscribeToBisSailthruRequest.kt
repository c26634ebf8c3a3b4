/*
 * Request body of email, subscribe flag, gender, variant id and source, all strings except the
 * flag, and the key property is serialized under the JSON name a.
 */
package co.belvirex.app.models.sailthru

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscribeToBisSailthruRequest(
    @SerializedName("a")
    @Expose
    val key: String,

    @SerializedName("email")
    @Expose
    val email: String,

    @SerializedName("subscribe")
    @Expose
    val subscribe: Boolean,

    @SerializedName("gender")
    @Expose
    val gender: String,

    @SerializedName("variant_id")
    @Expose
    val variantId: String,

    @SerializedName("source")
    @Expose
    val source: String
)
