/*
 * One cart line, a variant id and its quantity, both nullable when missing from JSON.
 */
package co.belvirex.app.models.consistentcart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConsistentCartItem(

    @SerializedName("variant_id")
    @Expose
    val variantId: Long? = null,

    @SerializedName("quantity")
    @Expose
    val quantity: Int? = null

)
