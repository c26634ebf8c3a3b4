/*
 * Product fields from JSON. Each is a nullable String, so a missing key leaves it null.
 */
package co.belvirex.app.models.foursixty

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FourSixtyProduct {
    @SerializedName("id")
    @Expose
    val id: String? = null

    @SerializedName("remote_id")
    @Expose
    val remoteId: String? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    /**
     * The price stays as text and is never parsed into a number.
     */
    @SerializedName("price")
    @Expose
    val price: String? = null

    @SerializedName("image_url")
    @Expose
    val imageUrl: String? = null
}
