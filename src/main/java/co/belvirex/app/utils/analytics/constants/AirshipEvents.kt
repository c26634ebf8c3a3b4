/*
 * Pairs each Airship event with the lowercase, underscore-joined name held in title; VISITED's
 * title ends with a bare underscore.
 */
package co.belvirex.app.utils.analytics.constants

enum class AirshipEvents(val title: String) {
    ADDED_TO_CART("added_to_cart"),
    ADDED_TO_WISHLIST("added_to_wishlist"),
    ADDED_FIRST_LOCATION("added_first_favorite"),
    COMPLETED_CHECKOUT("completed_checkout"),
    ADDED_ADDRESS("added_address"),
    VISITED("visited_")
}
