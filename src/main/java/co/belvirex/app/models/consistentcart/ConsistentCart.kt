/*
 * Cart read from JSON: items maps string keys to variant and quantity entries, with an optional
 * number.
 */
package co.belvirex.app.models.consistentcart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class ConsistentCart {

    /**
     * Null when the JSON has no "items" key.
     */
    @SerializedName("items")
    @Expose
    var items: HashMap<String, ConsistentCartItem>? = null


    @SerializedName("number")
    @Expose
    val number: Int? = null


}
