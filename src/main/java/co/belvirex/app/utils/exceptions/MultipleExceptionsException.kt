/*
 * Carries no list of the failures, only its fixed message.
 */
package co.belvirex.app.utils.exceptions

class MultipleExceptionsException : Exception("Several wishlist requests failed.")
