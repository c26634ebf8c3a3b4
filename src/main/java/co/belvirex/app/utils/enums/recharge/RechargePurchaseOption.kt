/*
 * Maps Recharge's purchase option strings to constants through Gson, with a null-tolerant
 * subscription-only check.
 */
package co.belvirex.app.utils.enums.recharge

import com.google.gson.annotations.SerializedName

/** Recharge's storefront_purchase_options of a product. */
enum class RechargePurchaseOption {
    @SerializedName("subscription_only")
    SUBSCRIPTION_ONLY,
    @SerializedName("subscription_and_onetime")
    SUBSCRIPTION_AND_ONETIME,
    @SerializedName("onetime")
    ONETIME
}

/**
 * A null option gives false.
 */
fun RechargePurchaseOption?.isSubscriptionOnly(): Boolean =
    this == RechargePurchaseOption.SUBSCRIPTION_ONLY
