/*
 * Builds one shared Shopify Storefront GraphClient and sends queries and mutations through it,
 * handing each result back on the main thread. A caller must run checkForClient or setupClient
 * with a Context first; until a client exists, every call method returns null and sends nothing.
 * Each call enqueues its request, unwraps the response data and posts success or failure through
 * one main-looper Handler. The retry variants force network-only caching and attach a RetryHandler
 * built with exponential backoff. The cancellable variants wrap the returned call in an adapter
 * that implements CancellableRequest.
 */
package co.belvirex.app.utils.dataSources.shopify.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableMutationGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.helpers.safeLet
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphClient
import com.shopify.buy3.GraphError
import com.shopify.buy3.HttpCachePolicy
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront.Mutation
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.QueryRoot
import com.shopify.buy3.Storefront.QueryRootQuery
import java.io.File
import java.util.concurrent.TimeUnit

object ShopifyHelper : ShopifyHelperInterface {

    const val LONG_DELAY: Long = 5000
    /**
     * The interface uses these three values as the buildRetryHandler defaults: at most 10
     * attempts, a 500 ms starting delay and a backoff multiplier of 1.2.
     */
    const val DEFAULT_DELAY: Long = 500
    const val DEFAULT_MULTIPLIER: Float = 1.2f
    const val DEFAULT_ATTEMPTS = 10
    const val MAX_ATTEMPTS = 30

    /**
     * The count is in hours, since the unit is given where the cache policy is built.
     */
    private const val EXPIRE_TIMEOUT = 2L
    /**
     * The product is 104,857,600 bytes (100 MiB); it is computed as an Int, which it fits, and
     * then widened to Long.
     */
    private const val CACHE_MAX_SIZE = (100 * 1024 * 1024).toLong()

    /**
     * Enqueued callbacks may arrive off the UI thread, so every success and failure callback is
     * posted here to run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This is derived from the configured store name on each read, for example "shop" gives
     * "shop.myshopify.com". It is null when the app configuration or store name is missing, and
     * then setupClient builds nothing.
     */
    val shopifyDomain: String?
        get() {
            return BelvirexConfiguration.app?.shopifyStore?.let { "$it.myshopify.com" }
        }

    /**
     * This stays null until setupClient builds a client. Every call method checks it and returns
     * null without sending while it is null.
     */
    private var client: GraphClient? = null

    /**
     * Builds the client only once; later calls keep the existing client even if the configuration
     * has changed since.
     */
    fun checkForClient(context: Context) {
        if (client == null) {
            setupClient(context)
        }
    }

    /**
     * Unlike checkForClient, this replaces any client already built. When the app configuration is
     * absent, nothing is assigned and any earlier client stays in place.
     */
    fun setupClient(context: Context) {
        BelvirexConfiguration.app?.let { app ->
            safeLet(shopifyDomain, app.shopifyApiKey) { domain, apiKey ->
                client = GraphClient.build(context, domain, apiKey) {
                    // Used to create the HTTP cache
                    httpCache(File(context.cacheDir, "/http")) {
                        // Sets the maximum size of the cache
                        cacheMaxSizeBytes = CACHE_MAX_SIZE
                        // Sets the expiration to two hours after it was fetched
                        defaultCachePolicy =
                            HttpCachePolicy.Default.CACHE_FIRST.expireAfter(
                                EXPIRE_TIMEOUT,
                                TimeUnit.HOURS
                            )
                    }
                }
            }
        }
    }

    /**
     * Returns the enqueued call so the caller can cancel it. A success whose response carries no
     * data triggers neither callback.
     */
    override fun observableCall(
        query: QueryRootQuery,
        success: (QueryRoot) -> Unit,
        failure: (GraphError) -> Unit
    ): QueryGraphCall? {
        return client?.queryGraph(query)?.apply {
            enqueue {
                when (it) {
                    is GraphCallResult.Success -> {
                        it.response.data?.let { result ->
                            mainHandler.post { success(result) }
                        }
                    }
                    is GraphCallResult.Failure -> {
                        mainHandler.post { failure(it.error) }
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as observableCall but for mutations, and it applies no explicit cache
     * policy.
     */
    override fun mutationObservableCall(
        query: MutationQuery,
        success: (Mutation) -> Unit,
        failure: (GraphError) -> Unit
    ): MutationGraphCall? {
        return client?.mutateGraph(query)?.apply {
            enqueue {
                when (it) {
                    is GraphCallResult.Success -> {
                        it.response.data?.let { result ->
                            mainHandler.post { success(result) }
                        }
                    }
                    is GraphCallResult.Failure -> {
                        mainHandler.post { failure(it.error) }
                    }
                }
            }
        }
    }

    override fun observableCallWithRetry(
        query: QueryRootQuery,
        retryHandler: RetryHandler<QueryRoot>,
        success: (QueryRoot) -> Unit,
        failure: ((GraphError) -> Unit)?
    ): QueryGraphCall? {
        // NETWORK_ONLY bypasses the two-hour HTTP cache, so every attempt reaches the server
        // instead of replaying a cached result.
        return client?.queryGraph(query)
            ?.cachePolicy(HttpCachePolicy.Default.NETWORK_ONLY)?.apply {
                // A failure that is not retried, or that ends the last attempt, reaches failure when
                // one is given; without one the caller is never notified.
                enqueue(retryHandler = retryHandler) {
                    when (it) {
                        is GraphCallResult.Success -> {
                            it.response.data?.let { result ->
                                mainHandler.post { success(result) }
                            }
                        }
                        is GraphCallResult.Failure -> {
                            if (failure != null) mainHandler.post { failure(it.error) }
                        }
                    }
                }
            }
    }

    override fun observableCallWithRetry(
        query: QueryRootQuery,
        retryWhen: (GraphCallResult<out QueryRoot>) -> Boolean,
        success: (QueryRoot) -> Unit
    ): QueryGraphCall? {
        // Uses the default retry settings and passes no failure callback, so a failure that is not
        // retried, or that remains after the last attempt, is never reported.
        return observableCallWithRetry(
            query = query,
            retryHandler = buildRetryHandler(retryWhen = retryWhen),
            success = success
        )
    }

    override fun buildRetryHandler(
        maxAttempts: Int,
        delay: Long,
        timeUnit: TimeUnit,
        multiplier: Float,
        retryWhen: (GraphCallResult<out QueryRoot>) -> Boolean
    ): RetryHandler<QueryRoot> {
        // The retryWhen predicate sees each result and decides whether another attempt is made,
        // while maxAttempts caps the total. Exponential backoff lengthens each wait from the
        // starting delay by the multiplier.
        return RetryHandler.build(
            delay = delay,
            timeUnit = timeUnit
        ) {
            exponentialBackoff(multiplier)
            this.maxAttempts(maxAttempts)
            this.retryWhen(retryWhen)
        }
    }

    override fun mutationCancellableCall(
        query: MutationQuery,
        success: (Mutation) -> Unit,
        failure: (GraphError) -> Unit
    ): CancellableRequest? {
        // The success and failure callbacks are wired up here; the adapter only adds a way to
        // cancel the call.
        val mutationGraphCall = mutationObservableCall(query, success, failure)
        // When there is no client, no request was sent and null is returned.
        return mutationGraphCall?.let { CancellableMutationGraphCallAdapter(it) }
    }

    override fun cancellableCallWithRetry(
        query: QueryRootQuery,
        retryWhen: (GraphCallResult<out QueryRoot>) -> Boolean,
        success: (QueryRoot) -> Unit
    ): CancellableRequest? {
        // Unlike the overload below, this one gives no failure callback, so a final failure stays
        // silent.
        val queryGraphCall = observableCallWithRetry(
            query = query,
            retryHandler = buildRetryHandler(retryWhen = retryWhen),
            success = success,
        )
        // As with mutations, null is returned when the client has not been set up.
        return queryGraphCall?.let { CancellableQueryGraphCallAdapter(it) }
    }

    override fun cancellableCallWithRetry(
        query: QueryRootQuery,
        retryHandler: RetryHandler<QueryRoot>,
        success: (QueryRoot) -> Unit,
        failure: ((GraphError) -> Unit)?
    ): CancellableRequest? {
        val queryGraphCall = observableCallWithRetry(
            query = query,
            retryHandler = retryHandler,
            success = success,
            failure = failure,
        )
        // Returns null when there is no client, since then no call was made.
        return queryGraphCall?.let { CancellableQueryGraphCallAdapter(it) }
    }

}
