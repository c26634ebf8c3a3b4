/*
 * Request body that names one customer and one variant to drop from a wishlist, along with the ctk
 * value.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishListRemoveRequestBody(

    @Expose
    @SerializedName("customer_id")
    val customerId: String,

    @Expose
    @SerializedName("variant_id")
    val variantId: String,

    @Expose
    @SerializedName("ctk")
    val simplisticUrlCtkParam: String
)
