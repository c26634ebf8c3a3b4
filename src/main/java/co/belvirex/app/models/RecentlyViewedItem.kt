/*
 * Holds a viewed variant, mapped to snake_case JSON keys by Gson annotations.
 */
package co.belvirex.app.models

import co.belvirex.app.utils.extensions.asBase64

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecentlyViewedItem(
    @Expose @SerializedName("variant_id") val variantId: String?,
    @Expose @SerializedName("time_viewed") val timeViewed: Long
)
{
    /**
     * A null variantId is written into the ID as the text "null" before encoding.
     */
    val fullVariantId: String
        get() = "gid://shopify/ProductVariant/$variantId".asBase64()
}
