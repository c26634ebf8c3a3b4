/*
 * Request body that names a customer and one wishlist entry; it sends the product, variant and
 * handle fields that WishItem reads back, plus the ctk value.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishListRequestBody(
    @Expose
    @SerializedName("customer_id")
    val customerId: String,

    @Expose
    @SerializedName("product_id")
    val productId: String,

    @Expose
    @SerializedName("variant_id")
    val variantId: String,

    @Expose
    @SerializedName("handle")
    val handle: String,

    @Expose
    @SerializedName("ctk")
    val simplisticUrlCtkParam: String
)
