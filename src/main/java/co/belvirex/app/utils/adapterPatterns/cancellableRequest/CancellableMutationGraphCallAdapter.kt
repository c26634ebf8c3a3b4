/*
 * Cancels an optional MutationGraphCall through CancellableRequest, doing nothing when it is null
 * or isCanceled already reports true.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.shopify.buy3.MutationGraphCall

class CancellableMutationGraphCallAdapter(private val mutationGraphCall: MutationGraphCall?) : CancellableRequest {
    override fun cancel() {
        if (mutationGraphCall != null && !mutationGraphCall.isCanceled) {
            mutationGraphCall.cancel()
        }
    }
}
