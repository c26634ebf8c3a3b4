/*
 * Builds a WishlistDataRequest by passing every argument straight to its constructor, so the
 * request helper can be given a different factory through the interface.
 */
package co.belvirex.app.utils.helpers.wishlistdatarequestfactoryhelper

import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListResponse
import co.belvirex.app.models.wishlist.WishlistDataRequest
import co.belvirex.app.utils.enums.WishlistActionRequest
import retrofit2.Call

class WishlistDataRequestFactory : WishlistDataRequestFactoryInterface {

    /**
     * Nothing is validated or changed here: the call and both optional callbacks go into the
     * request exactly as received.
     */
    override fun build(
        rawVariantId: String,
        actionType: WishlistActionRequest,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ): WishlistDataRequest = WishlistDataRequest(rawVariantId, actionType, call, onSuccess, onError)

}
