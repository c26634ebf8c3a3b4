/*
 * Wraps a replaceable CancellableRequest and passes cancel on to whichever request it holds at
 * that moment; cancelling while it holds none does nothing.
 */
package co.belvirex.app.utils.strategyPatterns

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

class CancellableRequestStrategy(var cancellableRequest: CancellableRequest? = null) :
    CancellableRequest {
    override fun cancel() {
        cancellableRequest?.cancel()
    }

}
