package co.belvirex.app.utils.enums.recharge

import com.google.gson.annotations.SerializedName

/** Recharge's discount_type of a subscription product. */
enum class RechargeDiscountType {
    /**
     * Gson matches the snake_case names, so the constant names can change freely.
     */
    @SerializedName("percentage")
    PERCENTAGE,
    @SerializedName("fixed_amount")
    FIXED_AMOUNT
}
