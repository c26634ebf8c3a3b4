/*
 * Starts a Parse cloud function in the background as soon as it is constructed, and hands the
 * result map and error to the callback; cancel only silences that callback.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException

import java.util.HashMap

class CancellableParseCallAdapter(
    callName: String,
    params: HashMap<String, Any?>,
    private var callback: ((HashMap<String, Any>?, Exception?) -> Unit)?
) : CancellableRequest {

    init {
        ParseCloud.callFunctionInBackground(callName, params, object : FunctionCallback<HashMap<String, Any>> {
            override fun done(map: HashMap<String, Any>?, e: ParseException?) {
                // The field is read when the call completes, so a cancel that happens before then
                // drops the result.
                callback?.invoke(map, e)
            }
        })
    }

    // The cloud call keeps running; dropping the callback discards its result.
    override fun cancel() {
        callback = null
    }
}
