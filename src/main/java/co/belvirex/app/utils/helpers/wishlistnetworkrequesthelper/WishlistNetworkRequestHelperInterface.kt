/*
 * Declares the wishlist request operations: add or remove a variant by running a Retrofit call the
 * caller supplies, with optional callbacks, and cancel pending work for a variant id.
 */
package co.belvirex.app.utils.helpers.wishlistnetworkrequesthelper

import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListResponse
import retrofit2.Call

interface WishlistNetworkRequestHelperInterface {
    fun addVariantToWishlist(
        rawVariantId: String,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    fun removeVariantIdFromWishlist(
        rawVariantId: String,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    /**
     * Affects every pending request for this id, whatever its action.
     */
    fun cancelRequest(rawVariantId: String)
}
