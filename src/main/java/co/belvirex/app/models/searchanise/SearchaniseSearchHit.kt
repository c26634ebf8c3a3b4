/*
 * Gson model holding one search result's product id, read from "product_id".
 */
package co.belvirex.app.models.searchanise

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchaniseSearchHit(
    @SerializedName("product_id")
    @Expose
    var productId: String?
)
