package co.belvirex.app.utils.helpers

import co.belvirex.app.utils.exceptions.CallCanceledException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Enqueues the call. onSuccess gets the body of a successful answer; onFail gets an HttpException
 * for an error status or an empty body, CallCanceledException when the call was cancelled, or the
 * cause of the failure. onFinished runs after either.
 */
fun <T> Call<T>.runService(onSuccess: (T) -> Unit, onFail: (Throwable) -> Unit, onFinished: () -> Unit = {}) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A success with no body, such as 204, goes to onFail, so onSuccess always gets a
            // non-null value.
            if (response.isSuccessful && body != null) onSuccess(body) else onFail(HttpException(response))
            // Not reached if onSuccess or onFail throws.
            onFinished()
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // A cancelled call also ends in onFailure; the separate exception lets callers tell it
            // from a network error.
            onFail(if (call.isCanceled) CallCanceledException() else t)
            onFinished()
        }
    })
}

/**
 * Same as the three-callback form, with no onFinished.
 */
fun <T> Call<T>.runService(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) =
    runService(onSuccess = onSuccess, onFail = onError)

/** The failure is passed to failure and to error, whichever is given. */
fun <T> Call<T>.runService(success: (T) -> Unit, failure: ((Throwable) -> Unit)? = null, error: ((Throwable?) -> Unit)? = null) =
    runService(onSuccess = success, onFail = { failure?.invoke(it); error?.invoke(it) })

/** Sends the call and ignores its answer. */
fun <T> runService(call: Call<T>) = call.runService(onSuccess = {}, onFail = {})

/** Enqueues the call like runService and returns it, so that it can be cancelled. */
fun <T> Call<T>.runCall(success: (T) -> Unit, failure: (Throwable?) -> Unit): Call<T> =
    apply { runService(onSuccess = success, onFail = failure) }
