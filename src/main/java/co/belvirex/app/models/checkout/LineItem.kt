/*
 * Immutable order line that Gson reads, with every field optional. imageUrl passes through image
 * values that already carry a scheme, and null stays null.
 */
package co.belvirex.app.models.checkout

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class LineItem(
    @SerializedName("title") val title: String? = null,
    @SerializedName("quantity") val quantity: Int? = null,
    @SerializedName("price") val price: BigDecimal? = null,
    @SerializedName("variant_id") val variantId: String? = null,
    @SerializedName("image") val image: String? = null) {
        // Turns protocol-relative image paths into https URLs
        val imageUrl: String? get() = image?.let { if (it.startsWith("//")) "https:$it" else it }
    }
