package co.belvirex.app.utils.enums.recharge

/** Recharge's status of a charge; the constant names are the wire strings. */
enum class ChargeStatus {
    /**
     * Renaming a constant changes the wire string it matches, and parsing breaks.
     */
    SUCCESS,
    QUEUED,
    ERROR,
    REFUNDED,
    PARTIALLY_REFUNDED,
    SKIPPED
}
