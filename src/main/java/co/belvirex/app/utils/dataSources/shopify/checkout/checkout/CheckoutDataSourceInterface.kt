/*
 * Extends the base checkout contract with the later steps of a checkout: address and email
 * updates, line items, note, discount and gift card, fetching, completion and polling. Each
 * asynchronous call reports through success and failure lambdas and returns a nullable
 * CancellableRequest. Members with a null default do nothing until an implementation overrides
 * them, so callers must allow for a null return and a callback that never fires.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.checkout

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Payment
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.checkout.base.BaseCheckoutDataSourceInterface
import co.belvirex.app.utils.pokos.CreditCard

interface CheckoutDataSourceInterface : BaseCheckoutDataSourceInterface {

    /**
     * The three updateCheckout variants differ only in the type of the second argument:
     * CheckoutAddress here, String email next, or the inherited ShippingRate.
     */
    fun updateCheckout(
        id: String,
        address: CheckoutAddress,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun updateCheckout(
        id: String,
        email: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun fetchCheckout(
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun applyDiscount(
        discountCode: String,
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun applyGiftCard(
        giftCard: String,
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = null

    fun updateCheckoutLineItems(
        id: String,
        items: List<CartItem>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun updateCheckoutNote(
        id: String,
        merchantNote: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest?

    fun completeFreeCheckout(
        checkout: Checkout,
        cartProducts: List<CartItem>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = null

    fun completeCheckoutWithCreditCard(
        checkout: Checkout,
        creditCard: CreditCard,
        cartProducts: List<CartItem>,
        billingAddress: CheckoutAddress,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = null

    /**
     * Synchronous and abstract, unlike the callback-based calls, so every implementation must
     * return the text directly.
     */
    fun getThanksMessage(): String

    /**
     * Takes no failure lambda, so this signature gives an implementation no way to report an
     * error.
     */
    fun pollForCheckout(
        checkout: Checkout,
        success: (Checkout) -> Unit
    ): CancellableRequest? = null

    /**
     * Unlike pollForCheckout, this takes a payment id instead of a Checkout and delivers a
     * Payment.
     */
    fun pollForPayment(
        paymentId: String,
        success: (Payment) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = null
}
