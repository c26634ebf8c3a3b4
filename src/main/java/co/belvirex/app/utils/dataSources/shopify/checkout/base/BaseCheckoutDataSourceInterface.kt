/*
 * Declares the callback-based checkout calls shared by data sources. Each call reports through
 * success or failure lambdas and returns a nullable CancellableRequest. Only createCheckout must
 * be implemented, and the other two default to returning null without calling either lambda.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.base

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

interface BaseCheckoutDataSourceInterface {
    fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String?,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun fetchShippingRates(
        checkoutID: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = null

    /**
     * The subinterface overloads this name, and the type of the second argument, here
     * ShippingRate, picks the variant.
     */
    fun updateCheckout(
        id: String,
        shippingRate: ShippingRate,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = null
}
