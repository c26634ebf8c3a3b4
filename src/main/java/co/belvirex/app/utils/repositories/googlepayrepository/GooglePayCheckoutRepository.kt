/*
 * Runs a Google Pay purchase against a Shopify checkout and keeps all of its state in a singleton
 * shared across the process. A checkout is first created for one product or for the whole cart and
 * stored in mCheckout. androidPayCheckout then builds a PayCart from it and asks for a masked
 * wallet. updateCheckout sends that wallet to the checkout, picks a shipping rate and refreshes
 * the PayCart totals, and then requestFullWallet and completeAndroidCheckout finish the payment.
 * Each step reads fields written by the step before it, so calls must follow this order, and
 * starting a new checkout replaces the state of any earlier one.
 */
package co.belvirex.app.utils.repositories.googlepayrepository

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.checkout.googlepay.GooglePayCheckoutDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.pay.PayCart
import com.shopify.buy3.pay.PayHelper

object GooglePayCheckoutRepository {

    /**
     * Set only when a Google Pay key exists, and reused later by requestFullWallet.
     */
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Built in androidPayCheckout and rebuilt with shipping amounts in updatePayCartShipping;
     * completeAndroidCheckout does nothing while it is null.
     */
    private var payCart: PayCart? = null
    private var mCheckout: Checkout? = null
    private var mMaskedWallet: MaskedWallet? = null
    /**
     * Handle of the pending single-product create request, kept so the next checkout can cancel
     * it.
     */
    private var mCheckoutSubscription: CancellableRequest? = null
    private var product: CartItem? = null
    /**
     * Decides after payment whether to clear the cart or to log a single-product purchase.
     */
    private var isCartCheckout = true

    /**
     * Looked up on every access rather than cached.
     */
    private val googlePayKey: String?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.GOOGLE_PAY)?.key

    fun isGooglePayEnabled(): Boolean {
        // A missing integration counts as disabled.
        return IntegrationsValues.getIntegration(IntegrationsValues.GOOGLE_PAY)?.enabled ?: false
    }

    fun getMaskedWallet(): MaskedWallet? {
        return mMaskedWallet
    }

    fun setMaskedWallet(maskedWallet: MaskedWallet?) {
        this.mMaskedWallet = maskedWallet
    }

    fun getCheckout(): Checkout? {
        return mCheckout
    }

    fun setCheckout(checkout: Checkout?) {
        this.mCheckout = checkout
    }

    fun productCheckout(
        product: CartItem,
        success: (checkout: Checkout) -> Unit,
        failure: (error: Exception) -> Unit
    ) {
        // Marks the flow as single-product, so completion logs this item and leaves the cart
        // alone.
        isCartCheckout = false
        this.product = product
        checkout(product, success, failure)
    }

    fun cartCheckout(success: (checkout: Checkout) -> Unit, failure: (error: Exception?) -> Unit) {
        isCartCheckout = true
        product = null
        // Cancels any pending single-product request, so its success callback cannot overwrite
        // mCheckout after the cart checkout is stored.
        mCheckoutSubscription?.cancel()

        CheckoutRepository.checkout({ checkout ->
            mCheckout = checkout
            success(checkout)
        }, failure)
    }

    private fun checkout(
        product: CartItem,
        success: (checkout: Checkout) -> Unit,
        failure: (error: Exception) -> Unit
    ) {
        // Always cancel any other checkout requests before creating another
        mCheckoutSubscription?.cancel()
        // The created checkout becomes the shared mCheckout before success runs.
        mCheckoutSubscription = GooglePayCheckoutDataSource.createCheckout(
            listOf(product),
            UserRepository.getUserEmail(),
            {
                mCheckout = it
                success(it)
            },
            failure
        )
    }

    fun androidPayCheckout(googleApiClient: GoogleApiClient, checkout: Checkout) {
        // Merchant name, currency and country fall back to blank when the shop or checkout lacks
        // them. A shipping address is required only when requiresShipping is exactly true, not
        // when it is null.
        val builder = PayCart.builder()
            .merchantName(BelvirexConfiguration.shop?.name ?: "")
            .currencyCode(checkout.currencyCode ?: "")
            .shippingAddressRequired(checkout.requiresShipping == true)
            .countryCode(BelvirexConfiguration.shop?.paymentSettings?.countryCode?.name ?: "")

        //Add line items
        checkout.getProducts()?.forEach {
            // A missing title becomes blank, and quantity and price go through orZero.
            builder.addLineItem(it.title ?: "", it.quantity.orZero(), it.price.orZero())
        }
        // The built cart is kept for updatePayCartShipping, requestFullWallet and
        // completeAndroidCheckout.
        payCart = builder.subtotal(checkout.subtotalPrice.orZero())
            .totalPrice(checkout.totalPrice.orZero())
            .taxPrice(checkout.totalTax.orZero())
            .build()

        // Without a Google Pay key, the client is neither stored nor connected and no masked
        // wallet is requested.
        googlePayKey?.let {
            this.googleApiClient = googleApiClient
            this.googleApiClient?.connect()
            PayHelper.requestMaskedWallet(this.googleApiClient, payCart, it)
        }
    }

    fun requestFullWallet() {
        // Uses the wallet saved by setMaskedWallet or updateCheckout, so one of those must run
        // first.
        requestFullWallet(mMaskedWallet)
    }

    fun updateCheckout(
        maskedWallet: MaskedWallet?,
        success: (filteredShippingRates: List<ShippingRate>?) -> Unit,
        failure: (error: Exception) -> Unit
    ) {
        // Stored before the null check, so requestFullWallet sees this wallet even when no
        // checkout exists.
        this.mMaskedWallet = maskedWallet
        // If either mCheckout or maskedWallet is null, nothing is sent and neither callback runs.
        safeLet(mCheckout, maskedWallet) { safeCheckout, safeMaskedWallet ->

            // Update checkout object with wallet info
            GooglePayCheckoutDataSource.updateCheckout(safeCheckout.id, safeMaskedWallet, { updatePayloadCheckout ->
                AnalyticsHelper.logAddedShippingInfo(address = updatePayloadCheckout.getShippingCheckoutAddress().address)

                // Get all the available shipping rates for this checkout with the created address
                GooglePayCheckoutDataSource.fetchShippingRates(safeCheckout.id, { shippingRates ->
                    val filteredShippingRates = getFilteredShippingRates(shippingRates.shippingRates)

                    // The first rate left after filtering is applied without asking the user; for
                    // rates [A, B] this picks A.
                    val updatedShippingRate = filteredShippingRates?.firstOrNull()
                    if (updatedShippingRate != null) {
                        // Update the checkout object with shipping rate
                        GooglePayCheckoutDataSource.updateCheckout(safeCheckout.id, updatedShippingRate, {
                            // The checkout returned with the rate replaces mCheckout, and the
                            // PayCart amounts are then rebuilt from it.
                            mCheckout = it
                            updatePayCartShipping(it)
                            success(filteredShippingRates)
                        }, failure)
                    } else {
                        // An empty rate list, or one that held only the hidden rate, is reported
                        // as a bare Exception with no message.
                        failure(Exception())
                    }
                }, failure)
            }, failure)
        }
    }

    private fun requestFullWallet(maskedWallet: MaskedWallet?) {
        // Passes whatever client and PayCart androidPayCheckout left behind.
        PayHelper.requestFullWallet(googleApiClient, payCart, maskedWallet)
    }

    private fun updatePayCartShipping(checkout: Checkout?) {
        if (checkout == null) return

        val shippingLine = checkout.shippingLine
        // toBuilder keeps the line items and settings from androidPayCheckout and replaces only
        // the amounts. If payCart was never built, it stays null.
        payCart = payCart?.toBuilder()
            ?.shippingPrice(shippingLine?.price.orZero())
            ?.totalPrice(checkout.totalPrice.orZero())
            ?.taxPrice(checkout.totalTax.orZero())
            ?.subtotal(checkout.subtotalPrice.orZero())
            ?.build()
    }

    // Hides the employee pickup rate for one specific store
    private fun getFilteredShippingRates(shippingRates: List<ShippingRate>): List<ShippingRate> {
        // For example, for that store the rates [Standard, FREE Employee HQ Pickup, Express]
        // become [Standard, Express]. Any other store gets the list unchanged.
        var filteredShippingRates = shippingRates
        if (ShopifyStoreRepository.checkStore("fnova")) {
            filteredShippingRates = shippingRates.filter {
                it.title != "FREE Employee HQ Pickup"
            }
        }

        return filteredShippingRates
    }

    fun completeAndroidCheckout(
        fullWallet: FullWallet?,
        success: () -> Unit,
        failure: (error: Exception) -> Unit
    ) {
        // Unless the checkout, the full wallet and the PayCart are all present, nothing happens
        // and no callback runs.
        safeLet(mCheckout, fullWallet, payCart) { safeCheckout, safeFullWallet, safePayCart ->
            GooglePayCheckoutDataSource.completeCheckout(
                safeCheckout,
                safeFullWallet,
                safePayCart,
                { payment ->
                    if (payment.ready) {
                        // If we are buying from the cart, clear the cart.

                        if (isCartCheckout) {
                            // Log Google Pay Checkout Success event
                            AnalyticsHelper.logGooglePayCartCheckoutSuccess(
                                CartRepository,
                                transactionId = fullWallet?.googleTransactionId.orEmpty()
                            )

                            // The cart is emptied only after the payment reports ready.
                            CartRepository.clear()
                        } else {
                            // Log Google Pay Checkout Success event
                            product?.let {
                                // When no product was stored, no product success event is logged,
                                // though success still runs.
                                AnalyticsHelper.logGooglePayProductCheckoutSuccess(
                                    cartItem = it,
                                    transactionId = fullWallet?.googleTransactionId.orEmpty()
                                )
                            }
                        }
                        success()
                    } else {
                        // A payment that is not ready fails with its own error message, or with a
                        // default text if it has none.
                        failure(
                            UserException(
                                message = payment.errorMessage ?: "Failed to process payment"
                            )
                        )
                    }

                    // At this point we're done with this checkout, set it null
                    mCheckout = null
                    // Runs after both outcomes of payment.ready, but not when completeCheckout
                    // reports failure. In that case the checkout and product stay in place.
                    product = null
                },
                failure
            )
        }
    }
}
