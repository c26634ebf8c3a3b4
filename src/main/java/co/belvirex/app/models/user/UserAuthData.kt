/*
 * Gson-mapped auth data of an account, holding only the nested shopify entry.
 */
package co.belvirex.app.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAuthData {
    @Expose
    @SerializedName("shopify")
    var shopify: UserShopify? = null
}
