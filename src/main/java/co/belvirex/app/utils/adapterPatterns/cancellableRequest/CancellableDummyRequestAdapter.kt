package co.belvirex.app.utils.adapterPatterns.cancellableRequest

/**
 * Stands for a request that was never started, so cancel has nothing to do.
 */
class CancellableDummyRequestAdapter : CancellableRequest {
    /**
     * Calling cancel any number of times has no effect.
     */
    override fun cancel() {}
}
