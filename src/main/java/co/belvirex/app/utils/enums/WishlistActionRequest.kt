/*
 * Whether a queued wishlist request adds its variant or removes it.
 */
package co.belvirex.app.utils.enums

enum class WishlistActionRequest {
    ADD_TO_WISHLIST,
    REMOVE_FROM_WISHLIST
}
