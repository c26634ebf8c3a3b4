package co.belvirex.app.utils.enums.recharge

/**
 * Recharge's type of a charge: the first one, made at checkout, or a recurring one. The constant
 * names are the wire strings.
 */
enum class ChargeType {
    /**
     * The names must match the wire strings exactly, including case.
     */
    CHECKOUT,
    RECURRING
}
