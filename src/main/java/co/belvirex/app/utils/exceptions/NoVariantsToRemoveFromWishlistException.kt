/*
 * A plain exception with a fixed message and no cause attached.
 */
package co.belvirex.app.utils.exceptions

class NoVariantsToRemoveFromWishlistException : Exception("None of the product's variants is in the wishlist.")
