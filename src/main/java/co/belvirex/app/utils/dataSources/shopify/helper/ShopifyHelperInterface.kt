/*
 * Declares how callers send Storefront queries and mutations with success and failure callbacks,
 * either plainly, with retries, or wrapped as cancellable requests. A null return means no request
 * was sent. The retry defaults for buildRetryHandler come from ShopifyHelper's constants, and the
 * optional failure callbacks default to null, so a caller that leaves one out gets no failure
 * notice.
 */
package co.belvirex.app.utils.dataSources.shopify.helper

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphError
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront.Mutation
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.QueryRoot
import com.shopify.buy3.Storefront.QueryRootQuery
import java.util.concurrent.TimeUnit

/**
 * ShopifyHelper is the implementation shown. Because it depends on a client that must be built
 * first, callers should run its client setup before using any method declared here.
 */
interface ShopifyHelperInterface {

    /**
     * The success callback receives the query root data and the failure callback receives the
     * GraphError. The returned call can be cancelled, and it is null when no request was sent.
     */
    fun observableCall(
        query: QueryRootQuery,
        success: (result: QueryRoot) -> Unit,
        failure: (error: GraphError) -> Unit
    ): QueryGraphCall?

    fun mutationObservableCall(
        query: MutationQuery,
        success: (Mutation) -> Unit,
        failure: (GraphError) -> Unit
    ): MutationGraphCall?

    fun observableCallWithRetry(
        query: QueryRootQuery,
        retryHandler: RetryHandler<QueryRoot>,
        success: (result: QueryRoot) -> Unit,
        failure: ((error: GraphError) -> Unit)? = null,
    ): QueryGraphCall?

    fun observableCallWithRetry(
        query: QueryRootQuery,
        retryWhen: (GraphCallResult<out QueryRoot>) -> Boolean,
        success: (result: QueryRoot) -> Unit,
    ): QueryGraphCall?

    fun buildRetryHandler(
        maxAttempts: Int = ShopifyHelper.DEFAULT_ATTEMPTS,
        delay: Long = ShopifyHelper.DEFAULT_DELAY,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
        multiplier: Float = ShopifyHelper.DEFAULT_MULTIPLIER,
        retryWhen: (GraphCallResult<out QueryRoot>) -> Boolean,
    ): RetryHandler<QueryRoot>

    /**
     * The failure callback runs for GraphError results, unlike the retrying query variants, which
     * report a failure only when given a failure callback.
     */
    fun mutationCancellableCall(
        query: MutationQuery,
        success: (Mutation) -> Unit,
        failure: (GraphError) -> Unit
    ): CancellableRequest?

    fun cancellableCallWithRetry(
        query: QueryRootQuery,
        retryWhen: (GraphCallResult<out QueryRoot>) -> Boolean,
        success: (result: QueryRoot) -> Unit,
    ): CancellableRequest?

    fun cancellableCallWithRetry(
        query: QueryRootQuery,
        retryHandler: RetryHandler<QueryRoot>,
        success: (result: QueryRoot) -> Unit,
        failure: ((error: GraphError) -> Unit)? = null,
    ): CancellableRequest?

}
