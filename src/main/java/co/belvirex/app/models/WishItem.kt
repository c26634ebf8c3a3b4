/*
 * Gson maps one wishlist entry from JSON, and the entry then derives the encoded IDs that the
 * Shopify API expects.
 */
package co.belvirex.app.models

import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.extensions.asFullProductId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishItem(
    @Expose
    @SerializedName("handle")
    val handle: String,

    @Expose
    @SerializedName("product_id")
    val productId: String,

    @Expose
    @SerializedName("variant_id")
    val variantId: String
) {
    /**
     * The asFullProductId extension builds this value again on every read.
     */
    val fullProductId: String
        get() = productId.asFullProductId

    /**
     * Prefixes the raw variant ID with the Shopify ProductVariant global-ID path, then
     * Base64-encodes the whole string.
     */
    val fullVariantId: String
        get() = ("gid://shopify/ProductVariant/" + variantId).asBase64()
}
