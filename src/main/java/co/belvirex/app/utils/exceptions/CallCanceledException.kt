/*
 * runService reports this instead of the failure for a cancelled call.
 */
package co.belvirex.app.utils.exceptions

class CallCanceledException : Exception("The call was cancelled before its answer was handled.")
