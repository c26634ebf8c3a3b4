/*
 * Gson-mapped banner discount amount and kind, both null when their keys are absent.
 */
package co.belvirex.app.models.promobanner

import co.belvirex.app.utils.enums.PromoBannerDiscountType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, two discounts with equal amount and type compare equal.
 */
data class PromoBannerDiscount(
    @SerializedName("discount")
    @Expose
    var discount: Double? = null,

    @SerializedName("discountType")
    @Expose
    var discountType: PromoBannerDiscountType? = null
)
