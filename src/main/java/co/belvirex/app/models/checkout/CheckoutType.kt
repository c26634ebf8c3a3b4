package co.belvirex.app.models.checkout

/**
 * How a checkout is completed; rawValue is what analytics records.
 */
enum class CheckoutType(val rawValue: String) {
    /**
     * Analytics records the rawValue, not the constant name. Renaming a constant changes nothing
     * recorded.
     */
    NATIVE("native"),
    WEB("web"),
    GOOGLE_PAY("google_pay"),
    RECHARGE("recharge")
}
