/*
 * Fixed-message exception for a repeated queued wishlist change, with no cause.
 */
package co.belvirex.app.utils.exceptions

class WishlistUpdateAlreadyRequestedException : Exception("The same wishlist change is already waiting to be sent.")
