package co.belvirex.app.utils.dataSources.shopify.checkout.googlepay

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.Payment
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutQueries
import co.belvirex.app.utils.dataSources.shopify.checkout.base.BaseCheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.CheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.asCheckout
import co.belvirex.app.utils.extensions.shopify.asPayment
import co.belvirex.app.utils.extensions.shopify.getAllErrorMessages
import co.belvirex.app.utils.extensions.shopify.getMailingAddressInput
import co.belvirex.app.utils.pokos.UserException

import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayAddress
import com.shopify.buy3.pay.PayCart
import com.shopify.buy3.pay.PayHelper
import com.shopify.graphql.support.ID

/**
 * Shopify implementation of GooglePayCheckoutDataSourceInterface.
 */
object GooglePayCheckoutDataSource : BaseCheckoutDataSource(), GooglePayCheckoutDataSourceInterface {

    /**
     * Only the masked wallet's shipping details are applied here; payment is completed separately
     * from a full wallet.
     */
    override fun updateCheckout(
        id: String,
        maskedWallet: MaskedWallet,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        return ShopifyHelper.mutationCancellableCall(
            CheckoutQueries.updateCheckoutQuery(ID(id), maskedWallet),
            {
                // Only the shipping address update result is read, so success receives the
                // checkout as returned by that mutation.
                success.invoke(it.checkoutShippingAddressUpdateV2.checkout.asCheckout())
            },
            failure
        )
    }

    override fun completeCheckout(
        checkout: Checkout,
        fullWallet: FullWallet,
        payCart: PayCart,
        success: (Payment) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // The empty string is the public key argument to extractPaymentToken.
        val paymentToken = PayHelper.extractPaymentToken(fullWallet, "")
        val shippingAddress = PayAddress.fromUserAddress(fullWallet.buyerShippingAddress)

        // Without a configured shop currency, no request is made and null is returned, so neither
        // callback is ever invoked; callers must handle a null request.
        val currencyCode = BelvirexConfiguration.shop?.paymentSettings?.currencyCode
            ?: return null

        // The total is passed as the string form of payCart.totalPrice, paired with the shop's
        // currency code rather than one taken from the wallet.
        val paymentAmount = Storefront.MoneyInput(payCart.totalPrice.toString(), currencyCode)
        // The payment token string is passed both as the payment data and as the idempotency
        // argument, and its public key hash becomes the identifier.
        val tokenizedPaymentInput = Storefront.TokenizedPaymentInputV2(
            paymentAmount,
            paymentToken.token,
            shippingAddress.getMailingAddressInput(),
            "android_pay",
            paymentToken.token
        ).setIdentifier(paymentToken.publicKeyHash)

        // The email from the full wallet is written to the checkout first, and the payment is
        // completed only after that update succeeds; a failed update reaches failure and nothing
        // is charged.
        return CheckoutDataSource.updateCheckout(
            checkout.id,
            fullWallet.email,
            {
                completeCheckout(checkout, tokenizedPaymentInput, success, failure)
            },
            failure
        )
    }

    /**
     * Completes the Shopify checkout and returns the resulting [Payment] in the [success] callback.
     * This uses the [CheckoutQueries.completeCheckoutQuery].
     *
     * @param checkout The [Checkout] you'd like to complete.
     * @param paymentInput The tokenized payment input to complete the checkout with.
     * @param success The success block that returns the completed [Payment].
     * @param failure The error block that returns the error [Exception].
     *
     * @return [CancellableRequest]
     */
    private fun completeCheckout(
        checkout: Checkout,
        paymentInput: Storefront.TokenizedPaymentInputV2,
        success: (payment: Payment) -> Unit,
        failure: (error: Exception) -> Unit

    ): CancellableRequest? {
        // Payment processing is asynchronous, so the mutation can return a payment that is not
        // ready yet; success is invoked directly only when ready is exactly true, and a null
        // payment (the completion was refused) reports the user errors to failure.
        return ShopifyHelper.mutationCancellableCall(
            CheckoutQueries.completeCheckoutQuery(ID(checkout.id), paymentInput),
            { mutationData ->
                if (mutationData.checkoutCompleteWithTokenizedPaymentV2.payment?.ready == true) {
                    success.invoke(mutationData.checkoutCompleteWithTokenizedPaymentV2.payment.asPayment())
                } else if (mutationData.checkoutCompleteWithTokenizedPaymentV2.payment == null) {
                    failure.invoke(UserException(mutationData.checkoutCompleteWithTokenizedPaymentV2.checkoutUserErrors.getAllErrorMessages()))
                } else {
                    // Poll the payment until it reports ready
                    ShopifyHelper.observableCallWithRetry(
                        CheckoutQueries.retrievePaymentQuery(mutationData.checkoutCompleteWithTokenizedPaymentV2.payment?.id),
                        {
                            (it is GraphCallResult.Failure ||
                                    ((it as? GraphCallResult.Success<Storefront.QueryRoot>)?.response?.data?.node as? Storefront.Payment)?.ready != true)
                        },
                        { queryData ->
                            queryData.node?.let { it as? Storefront.Payment }?.asPayment()?.let { success.invoke(it) }
                        })
                }
            },
            failure
        )
    }
}
