/*
 * Cancels an optional QueryGraphCall through CancellableRequest; a null call or one that is
 * already cancelled is left alone.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.shopify.buy3.QueryGraphCall

class CancellableQueryGraphCallAdapter (private val queryGraphCall: QueryGraphCall?) : CancellableRequest {
    override fun cancel() {
        if (queryGraphCall != null && !queryGraphCall.isCanceled) {
            queryGraphCall.cancel()
        }
    }
}
