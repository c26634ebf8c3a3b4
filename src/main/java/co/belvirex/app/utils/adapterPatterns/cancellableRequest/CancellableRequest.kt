package co.belvirex.app.utils.adapterPatterns.cancellableRequest

/**
 * A running request that can be cancelled; each adapter wraps one kind of call.
 */
interface CancellableRequest {
    /**
     * Stops the wrapped request. What happens afterwards depends on the adapter.
     */
    fun cancel()
}
