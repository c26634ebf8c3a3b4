package co.belvirex.app.utils.enums

/** Whether a checkout goes through the app's own screens or the shop's web checkout. */
enum class CheckoutNavigation {
    /**
     * This is separate from CheckoutType, which also names Google Pay and Recharge for analytics.
     */
    NATIVE,
    WEB
}
