/*
 * Holds fixed Airship strings: attribute keys written as spaced title-case text, and the name of
 * one tag group.
 */
package co.belvirex.app.utils.analytics.constants

object AirshipConstants {

    const val COMPLETED_CHECKOUT_ID = "Completed Checkout ID"
    const val PRODUCT_TITLE = "Product Title"
    const val FAVORITED_LOCATION = "Favorite Location"
    const val FAVORITE_ITEM_TITLE = "Favorite Item Title"
    const val SHIPPING_ADDRESS = "Shipping Address"

    // Tag Groups
    const val USER_INFO = "user_info"

}
