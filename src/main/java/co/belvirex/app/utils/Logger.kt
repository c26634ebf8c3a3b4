/*
 * Writes info and error messages to Android's Log; a null error message becomes empty.
 */
package co.belvirex.app.utils

import android.util.Log

object Logger : LogInterface {
    override fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun logError(tag: String, message: String?, throwable: Throwable?) {
        Log.e(tag, message.orEmpty(), throwable)
    }
}
