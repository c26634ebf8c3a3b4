package co.belvirex.app.utils.constants

/**
 * Store-specific values. The stores' lists are not part of this code, so both are empty: no image
 * is hidden by its alt text, and no discount code unlocks the employee pickup rate.
 */
object ShopifyConstants {
    /** Discount codes that keep the employee pickup shipping rate. */
    val fashionNovaEmployeeDiscounts: List<String> = emptyList()

    /** Product images whose alt text contains one of these are not shown. */
    val figsFilteredAltTags: Array<String> = emptyArray()
}
