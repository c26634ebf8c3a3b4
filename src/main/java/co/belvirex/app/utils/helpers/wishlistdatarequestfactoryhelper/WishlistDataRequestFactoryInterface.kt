/*
 * Declares how a wishlist request object is made from a variant id, the action to take, the
 * Retrofit call that performs it and optional callbacks.
 */
package co.belvirex.app.utils.helpers.wishlistdatarequestfactoryhelper

import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListResponse
import co.belvirex.app.models.wishlist.WishlistDataRequest
import co.belvirex.app.utils.enums.WishlistActionRequest
import retrofit2.Call

interface WishlistDataRequestFactoryInterface {

    /**
     * Both callbacks are nullable, so implementations must accept requests that report nothing on
     * success or on error.
     */
    fun build(
        rawVariantId: String,
        actionType: WishlistActionRequest,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ): WishlistDataRequest
}
