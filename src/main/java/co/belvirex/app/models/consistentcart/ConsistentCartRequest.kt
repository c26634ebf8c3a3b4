/*
 * Request body pairing a non-null email with a cart map of string keys to cart items.
 */
package co.belvirex.app.models.consistentcart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class ConsistentCartRequest(

    @SerializedName("email")
    @Expose
    val email: String,
    @SerializedName("cart")
    @Expose
    val cart: HashMap<String, ConsistentCartItem>
)
