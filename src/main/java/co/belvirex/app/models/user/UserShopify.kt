/*
 * Gson-mapped Shopify auth entry that carries just the linked id.
 */
package co.belvirex.app.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserShopify {
    @Expose
    @SerializedName("id")
    var id: String? = null
}
