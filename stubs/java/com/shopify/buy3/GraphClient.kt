// Stand-in for the Shopify Storefront Android SDK (com.shopify.buy3): the GraphQL client, its calls, results,
// errors, retry handler and cache policy. Calls are answered on a background thread by the shop behind it (StandInShop).
package com.shopify.buy3

import android.content.Context
import android.os.Handler
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class GraphClient private constructor(val shopDomain: String, val accessToken: String, val defaultCachePolicy: HttpCachePolicy) {

    fun queryGraph(query: Storefront.QueryRootQuery): QueryGraphCall = QueryGraphCall(query, defaultCachePolicy)

    fun mutateGraph(mutation: Storefront.MutationQuery): MutationGraphCall = MutationGraphCall(mutation)

    class Config internal constructor() {
        internal var cachePolicy: HttpCachePolicy = HttpCachePolicy.Default.NETWORK_ONLY

        // The folder and cacheMaxSizeBytes are ignored in this stub, which keeps no cache; the
        // real client stores its HTTP cache in that folder, up to that size.
        fun httpCache(cacheFolder: File, configure: HttpCacheConfig.() -> Unit = {}) {
            cachePolicy = HttpCacheConfig().apply(configure).defaultCachePolicy
        }
    }

    class HttpCacheConfig internal constructor() {
        var cacheMaxSizeBytes: Long = 10L * 1024 * 1024
        var defaultCachePolicy: HttpCachePolicy = HttpCachePolicy.Default.NETWORK_ONLY
    }

    companion object {
        internal val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2) { r ->
            Thread(r, "buy3-graph").apply { isDaemon = true }
        }

        /**
         * The context goes unused, and shopDomain and accessToken are only stored: no request
         * leaves the process, whereas the real client sends every call to that shop's Storefront
         * endpoint with the token.
         */
        fun build(context: Context, shopDomain: String, accessToken: String, configure: Config.() -> Unit = {}): GraphClient =
            GraphClient(shopDomain, accessToken, Config().apply(configure).cachePolicy)
    }
}

/** The stand-in answers every call from the shop itself, so a cache policy never replays an older answer. */
sealed class HttpCachePolicy {
    sealed class Default : HttpCachePolicy() {
        object CACHE_FIRST : Default()
        object NETWORK_ONLY : Default()

        fun expireAfter(timeout: Long, timeUnit: TimeUnit): HttpCachePolicy = ExpirePolicy(this, timeUnit.toMillis(timeout))
    }

    class ExpirePolicy internal constructor(val policy: Default, val expireTimeoutMs: Long) : HttpCachePolicy()
}

class GraphResponse<T>(val data: T?, val errors: List<com.shopify.graphql.support.Error> = emptyList())

sealed class GraphCallResult<out T> {
    class Success<T>(val response: GraphResponse<T>) : GraphCallResult<T>()
    class Failure(val error: GraphError) : GraphCallResult<Nothing>()
}

sealed class GraphError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    class Unknown(message: String? = null, cause: Throwable? = null) : GraphError(message, cause)
}

class RetryHandler<T> private constructor(
    internal val delayMs: Long,
    internal val multiplier: Float,
    internal val maxAttempts: Int,
    internal val condition: (GraphCallResult<out T>) -> Boolean
) {
    class Builder<T> internal constructor(private val delayMs: Long) {
        private var multiplier = 1f
        private var maxAttempts = 1
        private var condition: (GraphCallResult<out T>) -> Boolean = { it is GraphCallResult.Failure }

        fun exponentialBackoff(multiplier: Float) { this.multiplier = multiplier }
        fun maxAttempts(attempts: Int) { maxAttempts = attempts }
        fun retryWhen(condition: (GraphCallResult<out T>) -> Boolean) { this.condition = condition }
        internal fun build() = RetryHandler(delayMs, multiplier, maxAttempts, condition)
    }

    companion object {
        fun <T> build(delay: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS, configure: Builder<T>.() -> Unit = {}): RetryHandler<T> =
            Builder<T>(timeUnit.toMillis(delay)).apply(configure).build()

        internal fun <T> noRetry(): RetryHandler<T> = Builder<T>(0).apply { retryWhen { false } }.build()
    }
}

/** A call in flight: answered by the shop on the client's background thread, retried as its RetryHandler says. */
abstract class GraphCall<T> internal constructor(private val answer: () -> T) {
    @Volatile var isCanceled: Boolean = false
        private set
    @Volatile private var pending: Future<*>? = null

    fun cancel() {
        isCanceled = true
        pending?.cancel(false)
    }

    protected fun start(callbackHandler: Handler?, retryHandler: RetryHandler<T>, callback: (GraphCallResult<T>) -> Unit) {
        fun attempt(number: Int, delayMs: Long) {
            pending = GraphClient.executor.schedule({
                if (isCanceled) return@schedule
                val result: GraphCallResult<T> = try {
                    // The response's errors list is always empty in this stub, because any
                    // exception becomes a Failure; the real client fills that list from the
                    // GraphQL errors the server returns.
                    GraphCallResult.Success(GraphResponse(answer()))
                } catch (e: Exception) {
                    GraphCallResult.Failure(e as? GraphError ?: GraphError.Unknown(e.message, e))
                }
                if (isCanceled) return@schedule
                if (number < retryHandler.maxAttempts && retryHandler.condition(result)) {
                    attempt(number + 1, if (number == 1) retryHandler.delayMs else (delayMs * retryHandler.multiplier).toLong())
                } else if (callbackHandler != null) {
                    callbackHandler.post { if (!isCanceled) callback(result) }
                } else {
                    callback(result)
                }
            }, delayMs, TimeUnit.MILLISECONDS)
        }
        attempt(1, 0)
    }
}

class QueryGraphCall internal constructor(private val query: Storefront.QueryRootQuery, private var policy: HttpCachePolicy) :
    GraphCall<Storefront.QueryRoot>({ StandInShop.query(query) }) {

    fun cachePolicy(policy: HttpCachePolicy): QueryGraphCall = apply { this.policy = policy }

    fun enqueue(
        callbackHandler: Handler? = null,
        retryHandler: RetryHandler<Storefront.QueryRoot>? = null,
        callback: (result: GraphCallResult<Storefront.QueryRoot>) -> Unit
    ): QueryGraphCall = apply { start(callbackHandler, retryHandler ?: RetryHandler.noRetry(), callback) }
}

class MutationGraphCall internal constructor(private val mutation: Storefront.MutationQuery) :
    GraphCall<Storefront.Mutation>({ StandInShop.mutate(mutation) }) {

    fun enqueue(
        callbackHandler: Handler? = null,
        callback: (result: GraphCallResult<Storefront.Mutation>) -> Unit
    ): MutationGraphCall = apply { start(callbackHandler, RetryHandler.noRetry(), callback) }
}
