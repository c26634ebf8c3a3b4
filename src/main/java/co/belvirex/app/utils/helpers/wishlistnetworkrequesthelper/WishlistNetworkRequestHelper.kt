/*
 * Coordinates wishlist add and remove calls for product variants, running some at once and holding
 * the rest in a waiting queue. Both public entry points go through addDataRequest under a lock.
 * There, an identical pending request is rejected through onError, and any other request for the
 * same variant is cancelled. The new request is then started or parked. When a started request
 * finishes, it frees its place in the processing queue and starts the next waiting request. Both
 * queues are shared by every caller, and cancelRequest edits them from outside the lock.
 */
package co.belvirex.app.utils.helpers.wishlistnetworkrequesthelper

import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListResponse
import co.belvirex.app.models.wishlist.WishlistDataRequest
import co.belvirex.app.models.wishlist.synchronizedwishlistqueue.SynchronizedWishlistQueue
import co.belvirex.app.models.wishlist.synchronizedwishlistqueue.SynchronizedWishlistQueueInterface
import co.belvirex.app.utils.enums.WishlistActionRequest
import co.belvirex.app.utils.exceptions.WishlistUpdateAlreadyRequestedException
import co.belvirex.app.utils.helpers.wishlistdatarequestfactoryhelper.WishlistDataRequestFactory
import co.belvirex.app.utils.helpers.wishlistdatarequestfactoryhelper.WishlistDataRequestFactoryInterface
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import retrofit2.Call

/**
 * maxProcessingRequests only sizes the default processing queue; a processingQueue passed in
 * ignores it.
 */
open class WishlistNetworkRequestHelper(
    private val maxProcessingRequests:Int = 5,
    private val processingQueue: SynchronizedWishlistQueueInterface = SynchronizedWishlistQueue(maxProcessingRequests),
    private val waitingQueue: SynchronizedWishlistQueueInterface = SynchronizedWishlistQueue(),
    private val wishlistDataRequestFactory: WishlistDataRequestFactoryInterface = WishlistDataRequestFactory()
) : WishlistNetworkRequestHelperInterface {

    /**
     * Makes the duplicate check, the cancel and the enqueue one step for concurrent callers; the
     * finished callback and cancelRequest do not take it.
     */
    private val reentrantLock = ReentrantLock()

    override fun addVariantToWishlist(
        rawVariantId: String,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) = addDataRequest(
        rawVariantId,
        WishlistActionRequest.ADD_TO_WISHLIST,
        call,
        onSuccess,
        onError
    )

    override fun removeVariantIdFromWishlist(
        rawVariantId: String,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) = addDataRequest(
        rawVariantId,
        WishlistActionRequest.REMOVE_FROM_WISHLIST,
        call,
        onSuccess,
        onError
    )

    /**
     * A running request is removed and its call is cancelled. A waiting one is only removed,
     * because this class does not start requests while they are in the waiting queue.
     */
    override fun cancelRequest(rawVariantId: String) {
        processingQueue.removeOrNull(rawVariantId)?.cancellableRequest?.cancel()
        waitingQueue.removeOrNull(rawVariantId)
    }

    private fun addDataRequest(
        rawVariantId: String,
        actionType: WishlistActionRequest,
        call: Call<WishListResponse>,
        onSuccess: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) = reentrantLock.withLock {

        val requestExists = checkIfRequestExists(
            rawVariantId,
            actionType
        )

        // The same variant with the same action is already queued or running. For example, tapping
        // add twice gives one network call and one error, and the first request stays as it is.
        if (requestExists) {
            onError?.invoke(WishlistUpdateAlreadyRequestedException())
            return@withLock
        }

        // A pending request for this variant with the other action is dropped, so an add followed
        // quickly by a remove leaves only the remove.
        cancelRequest(rawVariantId)

        runRequestOrAddToWaitingQueue(
            wishlistDataRequestFactory.build(
                rawVariantId,
                actionType,
                call,
                onSuccess,
                onError
            )
        )
    }

    
    /**
     * This is reached from addDataRequest under the lock and again from the finished callback,
     * where it is used to start queued work.
     */
    private fun runRequestOrAddToWaitingQueue(wishlistDataRequest: WishlistDataRequest) {
        val requestAdded = processingQueue.add(wishlistDataRequest)
        if (requestAdded) {
            // Each completion frees one processing place and pulls at most one waiting request, so
            // the waiting queue drains one request per finished call.
            wishlistDataRequest.startRequestAndDoOnFinished {
                processingQueue.remove(wishlistDataRequest)
                startNextInTheWaitingQueue()
            }
        } else {
            // The processing queue refused the request, so it waits until a running request
            // finishes and startNextInTheWaitingQueue takes it.
            waitingQueue.add(wishlistDataRequest)
        }
    }

    private fun startNextInTheWaitingQueue() {
        // The first waiting request is taken out. If the processing queue still refuses it,
        // runRequestOrAddToWaitingQueue adds it back to the waiting queue.
        waitingQueue.unqueueFirstOrNull()?.let {
            runRequestOrAddToWaitingQueue(it)
        }
    }

    /**
     * The match uses both the id and the action, so the same id with the other action is not a
     * duplicate; addDataRequest replaces that one instead.
     */
    private fun checkIfRequestExists(rawVariantId: String, actionType: WishlistActionRequest) =
        processingQueue.contains(rawVariantId, actionType) || waitingQueue.contains(rawVariantId, actionType)
}
