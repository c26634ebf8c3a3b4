/*
 * Keeps pending wishlist requests in the order they were added, behind one lock: every method is
 * synchronized on the queue instance, so a check and the change that follows it happen together.
 */
package co.belvirex.app.models.wishlist.synchronizedwishlistqueue

import co.belvirex.app.models.wishlist.WishlistDataRequest
import co.belvirex.app.utils.enums.WishlistActionRequest

/**
 * Holds at most maxSize requests, unbounded by default.
 */
class SynchronizedWishlistQueue(private val maxSize: Int = Int.MAX_VALUE) : SynchronizedWishlistQueueInterface {

    private val requests = mutableListOf<WishlistDataRequest>()

    /**
     * With maxSize 2 and two requests held, the size check fails and add returns false without
     * adding.
     */
    @Synchronized
    override fun add(wishlistDataRequest: WishlistDataRequest): Boolean =
        requests.size < maxSize && requests.add(wishlistDataRequest)

    @Synchronized
    override fun remove(wishlistDataRequest: WishlistDataRequest) {
        requests.remove(wishlistDataRequest)
    }

    @Synchronized
    override fun removeOrNull(rawVariantId: String): WishlistDataRequest? =
        requests.firstOrNull { it.rawVariantId == rawVariantId }?.also { requests.remove(it) }

    /**
     * Matches variant and action together, so a queued add is not counted as a queued removal.
     */
    @Synchronized
    override fun contains(rawVariantId: String, actionType: WishlistActionRequest): Boolean =
        requests.any { it.rawVariantId == rawVariantId && it.actionType == actionType }

    @Synchronized
    override fun unqueueFirstOrNull(): WishlistDataRequest? = requests.removeFirstOrNull()
}
