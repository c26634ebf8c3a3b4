/*
 * Wraps the checkout mutations and the shipping-rates query against the Shopify Storefront API,
 * turning each GraphQL response into the app's Checkout model or an exception. Each method builds
 * its query from CheckoutQueries, runs it through ShopifyHelper and returns the helper's
 * cancellable handle. Transport errors go straight to the failure callback, while checkout user
 * errors are gathered into a UserException.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.base

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutQueries
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.asCheckout
import co.belvirex.app.utils.extensions.shopify.getAllErrorMessages
import co.belvirex.app.utils.pokos.UserException
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import com.shopify.graphql.support.Input

abstract class BaseCheckoutDataSource : BaseCheckoutDataSourceInterface {

    override fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String?,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {

        val checkoutInput = Storefront.CheckoutCreateInput()

        // The email is set only when known; a null email leaves that input field untouched.
        userEmail?.let {
            checkoutInput.email = it
        }

        // One line item per cart entry, using its count as the quantity, its variant id and the
        // entry's custom attributes.
        val productVariants = cartItems.map { cartItem ->
            Storefront.CheckoutLineItemInput(cartItem.count, cartItem.variant.id).apply {
                customAttributes = cartItem.getAttributesInput()
            }
        }
        checkoutInput.lineItemsInput = Input.value(productVariants)

        // Success needs a checkoutUserErrors list that is present and empty, together with a
        // checkout; a null error list or a missing checkout also takes the failure path with the
        // collected messages.
        return ShopifyHelper.mutationCancellableCall(CheckoutQueries.createCheckoutQuery(checkoutInput), { result ->
            if (result.checkoutCreate.checkoutUserErrors?.isEmpty() == true && result.checkoutCreate.checkout != null) {
                success(result.checkoutCreate.checkout.asCheckout())
            } else {
                failure(UserException(result.checkoutCreate.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)

    }

    override fun updateCheckout(
        id: String,
        shippingRate: ShippingRate,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // Selects the checkout's shipping line by the rate's handle and accepts the result only
        // under the same rule as createCheckout.
        return ShopifyHelper.mutationCancellableCall(CheckoutQueries.updateShippingRateQuery(ID(id), shippingRate.handle), { result ->
            if (result.checkoutShippingLineUpdate.checkoutUserErrors?.isEmpty() == true && result.checkoutShippingLineUpdate.checkout != null) {
                success(result.checkoutShippingLineUpdate.checkout.asCheckout())
            } else {
                failure(UserException(result.checkoutShippingLineUpdate.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)
    }

    override fun fetchShippingRates(
        checkoutID: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // A call is retried, up to ShopifyHelper.MAX_ATTEMPTS attempts, when it failed or when its
        // node is not a Checkout whose availableShippingRates are marked ready.
        val config = ShopifyHelper.buildRetryHandler(
            maxAttempts = ShopifyHelper.MAX_ATTEMPTS,
            retryWhen = {
                when (it) {
                    is GraphCallResult.Failure -> true

                    else -> {
                        // Null data, a node of another type or absent rates all leave ready not
                        // equal to true, so each of these cases is retried as well.
                        val checkout = (it as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Checkout
                        checkout?.availableShippingRates?.ready != true
                    }
                }
            }
        )

        // Exhausting the retries on an error, or with the rates still not ready, calls failure.
        return ShopifyHelper.cancellableCallWithRetry(
            CheckoutQueries.shippingRatesQuery(ID(checkoutID)),
            config,
            success = { result ->
                (result.node as? Storefront.Checkout)?.takeIf { it.availableShippingRates?.ready == true }
                    ?.let { success(it.asCheckout()) } ?: failure(GraphError.Unknown())
            },
            failure = failure
        )
    }
}
