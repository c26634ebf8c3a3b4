/*
 * Lets callers cancel an optional Algolia Request through CancellableRequest; null does nothing.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.algolia.search.saas.Request

class CancellableAlgoliaRequestAdapter(private val request: Request?) : CancellableRequest {
    override fun cancel() {
        request?.cancel()
    }
}
