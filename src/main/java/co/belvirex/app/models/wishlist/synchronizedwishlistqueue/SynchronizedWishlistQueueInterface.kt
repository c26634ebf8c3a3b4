package co.belvirex.app.models.wishlist.synchronizedwishlistqueue

import co.belvirex.app.models.wishlist.WishlistDataRequest
import co.belvirex.app.utils.enums.WishlistActionRequest

/**
 * A thread-safe first-in first-out queue of wishlist requests.
 */
interface SynchronizedWishlistQueueInterface {
    /**
     * Returns false, adding nothing, when the queue is full.
     */
    fun add(wishlistDataRequest: WishlistDataRequest): Boolean

    /**
     * Removes only the first equal request. Removing an absent request does nothing.
     */
    fun remove(wishlistDataRequest: WishlistDataRequest)

    /**
     * Removes and returns the first request for the variant, whatever its action.
     */
    fun removeOrNull(rawVariantId: String): WishlistDataRequest?

    fun contains(rawVariantId: String, actionType: WishlistActionRequest): Boolean

    /**
     * Takes the oldest request, or returns null when the queue is empty.
     */
    fun unqueueFirstOrNull(): WishlistDataRequest?
}
