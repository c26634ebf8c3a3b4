/*
 * Lists promotion types. For each type except NONE, Gson maps the JSON through a SerializedName
 * that equals its rawValue.
 */
package co.belvirex.app.utils.enums

import com.google.gson.annotations.SerializedName

enum class PromoType(val rawValue: String) {
    @SerializedName("Bundle")
    BUNDLE("Bundle"),
    @SerializedName("B2ga")
    B2GA("B2ga"),
    @SerializedName("BuyXGetAll")
    BUY_X_GET_ALL("BuyXGetAll"),
    @SerializedName("Bxgy")
    BXGY("Bxgy"),
    @SerializedName("CartDiscount")
    CART_DISCOUNT("CartDiscount"),
    @SerializedName("DiscountItems")
    DISCOUNT_ITEMS("DiscountItems"),
    @SerializedName("QuantityTier")
    QUANTITY_TIER("QuantityTier"),
    @SerializedName("SubtotalTier")
    SUBTOTAL_TIER("SubtotalTier"),
    /**
     * NONE has no SerializedName, so Gson matches it only by its constant name. With Gson's
     * default enum handling, an unknown string gives null.
     */
    NONE("")
}
