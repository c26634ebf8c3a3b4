/*
 * Pairs two flags: whether the wish list is enabled and whether the user token has expired.
 */
package co.belvirex.app.utils.pokos

data class CollectionListFavoriteSettingsData(
    val isWishListEnabled: Boolean,
    val userTokenIsExpired: Boolean
)
