/*
 * Cancels an optional Retrofit Call through CancellableRequest; null is ignored.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import retrofit2.Call

class CancellableCallAdapter<T> (private val call: Call<T>?) : CancellableRequest {
    override fun cancel() {
        call?.cancel()
    }
}
