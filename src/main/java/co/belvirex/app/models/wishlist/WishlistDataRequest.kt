/*
 * Bundles one wishlist change for a variant with its Retrofit call and optional callbacks. The
 * call is exposed as a CancellableRequest for cancelling, and startRequestAndDoOnFinished runs it
 * through runService, forwarding the wishlist or the error and passing the caller's finish hook
 * along.
 */
package co.belvirex.app.models.wishlist

import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListResponse
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.WishlistActionRequest
import co.belvirex.app.utils.exceptions.CallCanceledException
import co.belvirex.app.utils.exceptions.WishlistUpdateAlreadyRequestedException
import co.belvirex.app.utils.helpers.runService

import retrofit2.Call

data class WishlistDataRequest(
    val rawVariantId: String,

    val actionType: WishlistActionRequest,

    private val call: Call<WishListResponse>,

    val onSuccess: ((WishList)->Unit)?,

    val onError: ((Throwable)->Unit)?
) {

    /**
     * Created once at construction around the same call object that startRequestAndDoOnFinished
     * executes.
     */
    val cancellableRequest: CancellableRequest = CancellableCallAdapter(call)

    /**
     * Sends the current data request with the given callbacks
     * @param onFinished Done after every successful or failed result.
     */
    fun startRequestAndDoOnFinished(onFinished: () -> Unit) {

        // When a successful response has a null wishList, neither onSuccess nor onError is
        // invoked.
        call.runService(
            onSuccess = { response ->
                response.wishList?.let { onSuccess?.invoke(it) }
            },
            onFail = { e ->
                when (e) {
                    is CallCanceledException,
                    is WishlistUpdateAlreadyRequestedException -> {
                        // cancelled or duplicate requests are not reported
                    }
                    else -> onError?.invoke(e)
                }
            },
            onFinished = { onFinished() }
        )
    }
}
