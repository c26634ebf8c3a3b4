package co.belvirex.app.utils.dataSources.shopify.checkout.googlepay

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.Payment
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.checkout.base.BaseCheckoutDataSourceInterface

import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.pay.PayCart

/**
 * Data source interface for Google Pay checkouts.
 */
interface GooglePayCheckoutDataSourceInterface : BaseCheckoutDataSourceInterface {

    /**
     * Updates the shipping address of a Shopify checkout from a Google Pay [MaskedWallet].
     * This uses [CheckoutQueries.updateCheckoutQuery].
     *
     * @param id The id of the checkout you'd like to update.
     * @param maskedWallet The Google Pay [MaskedWallet].
     * @param success The success block that returns the updated [Checkout].
     * @param failure The error block that returns the error [Exception].
     *
     * @return [CancellableRequest]
     */
    fun updateCheckout(
        id: String,
        maskedWallet: MaskedWallet,
        success: (checkout: Checkout) -> Unit,
        failure: (error: Exception) -> Unit

    ): CancellableRequest?

    /**
     * Completes a [Checkout] by using a Google Pay [FullWallet] object and a [PayCart].
     *
     * @param checkout The [Checkout] that is being completed.
     * @param fullWallet The Google Pay [FullWallet] object.
     * @param payCart The [PayCart] object.
     * @param success The success block that returns the completed [Payment].
     * @param failure The error block that returns the error [Exception].
     *
     * @return [CancellableRequest]
     */
    fun completeCheckout(
        checkout: Checkout,
        fullWallet: FullWallet,
        payCart: PayCart,
        success: (payment: Payment) -> Unit,
        failure: (error: Exception) -> Unit

    ): CancellableRequest?
}
