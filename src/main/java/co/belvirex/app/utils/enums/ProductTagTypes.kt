package co.belvirex.app.utils.enums

/** The tag shown on a product cell, worked out from the product's tags. */
enum class ProductTagTypes {
    CLEARANCE_TAG,
    FINAL_SALE_TAG,
    /**
     * NONE means no tag is shown, so no null is needed.
     */
    NONE
}
