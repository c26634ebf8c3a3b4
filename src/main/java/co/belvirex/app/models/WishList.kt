/*
 * Wraps the wishlist entries under the JSON key items; the list can be replaced after parsing.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishList(
    @Expose
    @SerializedName("items")
    var items: List<WishItem>
)
