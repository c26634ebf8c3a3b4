package co.belvirex.app.utils.enums.recharge

/**
 * A null receiver returns false, since only the exact SUBSCRIPTION_ONLY value matches.
 */
fun RechargePurchaseOption?.isSubscriptionOnly(): Boolean =
    this == RechargePurchaseOption.SUBSCRIPTION_ONLY
