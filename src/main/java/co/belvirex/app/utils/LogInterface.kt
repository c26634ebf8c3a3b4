/*
 * Declares logging of info and errors by tag, where an error's message and throwable may be null.
 */
package co.belvirex.app.utils

interface LogInterface {
    fun logInfo(tag: String, message: String)
    fun logError(tag: String, message: String?, throwable: Throwable?)
}
