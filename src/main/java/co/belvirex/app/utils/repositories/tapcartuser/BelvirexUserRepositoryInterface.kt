/*
 * Declares a stored auth token and a cancellable identify call whose callbacks are optional.
 */
package co.belvirex.app.utils.repositories.tapcartuser

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

interface BelvirexUserRepositoryInterface {

    var authToken: String?
    fun identifyUser(success: ((String) -> Unit)? = null, failure: ((Throwable) -> Unit)? = null): CancellableRequest
}
