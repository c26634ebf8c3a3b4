package co.belvirex.app.utils.enums.recharge

/** Recharge's status of a subscription; the constant names are the wire strings. */
enum class SubscriptionStatus {
    /**
     * The names must stay equal to Recharge's strings, including case.
     */
    ACTIVE,
    CANCELLED,
    EXPIRED
}
