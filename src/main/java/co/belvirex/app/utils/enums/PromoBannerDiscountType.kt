/*
 * Lists promo banner discount kinds. Each SerializedName equals its rawValue, so JSON and rawValue
 * agree.
 */
package co.belvirex.app.utils.enums

import com.google.gson.annotations.SerializedName

enum class PromoBannerDiscountType(val rawValue: String) {
    @SerializedName("PriceDiscount")
    PRICE_DISCOUNT("PriceDiscount"),
    @SerializedName("PercentageDiscount")
    PERCENTAGE_DISCOUNT("PercentageDiscount"),
    @SerializedName("MoneyDiscount")
    MONEY_DISCOUNT("MoneyDiscount"),
    @SerializedName("EvenDistributionMoneyDiscount")
    EVEN_DISTRIBUTION_MONEY_DISCOUNT("EvenDistributionMoneyDiscount")
}
