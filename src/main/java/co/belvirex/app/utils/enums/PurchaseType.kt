package co.belvirex.app.utils.enums

/** How a cart item is bought: once, or on a Recharge subscription. */
enum class PurchaseType {
    /**
     * ONE_TIME is charged once, while SUBSCRIPTION items repeat under Recharge.
     */
    ONE_TIME,
    SUBSCRIPTION
}
