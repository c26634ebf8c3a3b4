/*
 * Adapts two optional lambdas to the SDK's Carnival.CarnivalHandler. A missing lambda makes that
 * outcome a no-op, and a failure error can arrive as null.
 */
package co.belvirex.app.utils.listeners

import com.belmenia.sdk.Carnival

class CarnivalHandlerListener<T>(private val success: ((T) -> Unit)? = null, private val failure: ((Error?) -> Unit)? = null) : Carnival.CarnivalHandler<T> {

    override fun onSuccess(value: T) {
        success?.invoke(value)
    }

    override fun onFailure(error: Error?) {
        failure?.invoke(error)
    }
}
