/*
 * Top-level JSON reply; wishList is nullable, so callers must handle a reply that carries no
 * wishlist.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishListResponse(
    @Expose
    @SerializedName("wishlist")
    val wishList: WishList?
)
