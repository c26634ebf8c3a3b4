/*
 * Sends Shopify Storefront GraphQL mutations and queries for one checkout through ShopifyHelper,
 * converts the payloads into app models and reports each outcome through a success or failure
 * callback. Every public operation returns a CancellableRequest for the call it starts. Paying by
 * credit card is a chain of three stages: vault the card, complete the checkout with the vault
 * token, then poll the payment until its transaction settles. The stages share one
 * CancellableRequestStrategy. User errors that point at a line item are parsed into out-of-stock
 * entries, and the available quantity is written back into the caller's CartItem counts.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.checkout

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Payment
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutQueries
import co.belvirex.app.utils.dataSources.shopify.checkout.base.BaseCheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.creditcard.CreditCardDataSource
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.shopify.asCheckout
import co.belvirex.app.utils.extensions.shopify.asPayment
import co.belvirex.app.utils.extensions.shopify.getAllErrorMessages
import co.belvirex.app.utils.extensions.shopify.getFirstMessage
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.OutOfStockError
import co.belvirex.app.utils.pokos.OutOfStockProduct
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import java.util.UUID

/**
 * A data source which handles all interactions with Shopify checkouts.
 */
object CheckoutDataSource : BaseCheckoutDataSource(), CheckoutDataSourceInterface {

    override fun getThanksMessage() = "thank_you"

    /**
     * Applies a discount code through the discount mutation. There are three outcomes. If the
     * mutation field is missing, the failure is a bare Exception. If the error list is empty and a
     * checkout came back, success receives the mapped checkout. Every other case ends in a
     * UserException built from the first error message.
     */
    override fun applyDiscount(
        discountCode: String,
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.discountQuery(discountCode, ID(id)),
        success = { payload ->
            if (payload.checkoutDiscountCodeApplyV2 == null) {
                failure(Exception())
            } else if (payload.checkoutDiscountCodeApplyV2.checkoutUserErrors?.isEmpty() == true
                && payload.checkoutDiscountCodeApplyV2.checkout != null) {
                success(payload.checkoutDiscountCodeApplyV2.checkout.asCheckout())
            } else {
                // The "Discount code " prefix is stripped, so "Discount code has expired" is
                // reported as "has expired". With no first message, the exception text is empty.
                val errorString = payload.checkoutDiscountCodeApplyV2.checkoutUserErrors
                    .getFirstMessage()?.replace("Discount code ", "") ?: ""
                failure(UserException(errorString))
            }
        },
        failure = failure
    )

    /**
     * Appends a gift card and follows the same three-way branching as applyDiscount. The only
     * difference is that the first error message is passed on without trimming.
     */
    override fun applyGiftCard(
        giftCard: String,
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.giftCardQuery(giftCard, ID(id)),
        success = { payload ->
            if (payload.checkoutGiftCardsAppend == null) {
                failure(Exception())
            } else if (payload.checkoutGiftCardsAppend.checkoutUserErrors?.isEmpty() == true
                && payload.checkoutGiftCardsAppend.checkout != null) {
                success(payload.checkoutGiftCardsAppend.checkout.asCheckout())
            } else {
                val errorString = payload.checkoutGiftCardsAppend.checkoutUserErrors
                    .getFirstMessage() ?: ""
                failure(UserException(errorString))
            }
        },
        failure = failure
    )

    /**
     * Updating the shipping address never hands the mutation's checkout to success. On a clean
     * result it fetches shipping rates and then applies the first rate through the shipping-rate
     * overload of updateCheckout. That overload's result is what reaches success.
     */
    override fun updateCheckout(
        id: String,
        address: CheckoutAddress,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.updateCheckoutQuery(ID(id), address),
        success = { payload ->
            if (payload.checkoutShippingAddressUpdateV2.checkoutUserErrors?.isEmpty() == true &&
                payload.checkoutShippingAddressUpdateV2.checkout != null
            ) {
                // fetchShippingRates takes the checkout id, not the returned checkout, so the
                // rates are read for the checkout as it stands after the address update.
                fetchShippingRates(id, { checkout ->

                    checkout.shippingRates.firstOrNull()?.let {
                        // The inner elvis fires when the rate update returns no request; that
                        // branch calls failure, whose Unit result is non-null. The outer elvis
                        // therefore fires only when the checkout has no shipping rates at all.
                        updateCheckout(id, it, success, failure)
                            ?: failure(Exception())
                    } ?: failure(Exception())

                }, failure)
            } else {
                // All user errors are merged into one message by getAllErrorMessages. This branch
                // is also taken when the error list is empty but no checkout was returned.
                failure(
                    UserException(
                        getAllErrorMessages(payload.checkoutShippingAddressUpdateV2.checkoutUserErrors)
                    )
                )
            }
        },
        failure = failure
    )

    /**
     * Sets the merchant note through the attributes update mutation. Success requires both an
     * empty error list and a returned checkout; otherwise every error message goes into one
     * UserException.
     */
    override fun updateCheckoutNote(
        id: String,
        merchantNote: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.updateCheckoutNoteQuery(ID(id), merchantNote),
        success = { payload ->
            if (payload.checkoutAttributesUpdateV2.checkoutUserErrors?.isEmpty() == true &&
                payload.checkoutAttributesUpdateV2.checkout != null
            ) {
                success(payload.checkoutAttributesUpdateV2.checkout.asCheckout())
            } else {
                failure(
                    UserException(
                        getAllErrorMessages(payload.checkoutAttributesUpdateV2.checkoutUserErrors)
                    )
                )
            }
        },
        failure = failure
    )

    // region - Update for Email
    override fun updateCheckout(
        id: String,
        email: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.updateCheckoutQuery(ID(id), email),
        success = { payload ->
            if (payload.checkoutEmailUpdateV2.checkoutUserErrors?.isEmpty() == true &&
                payload.checkoutEmailUpdateV2.checkout != null
            ) {
                // Email overload: same success rule as the note update, driven by the email update
                // mutation.
                success(payload.checkoutEmailUpdateV2.checkout.asCheckout())
            } else {
                failure(
                    UserException(
                        getAllErrorMessages(payload.checkoutEmailUpdateV2.checkoutUserErrors)
                    )
                )
            }
        },
        failure = failure
    )
    // endregion

    override fun updateCheckoutLineItems(
        id: String,
        items: List<CartItem>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.updateCheckoutLineItemsQuery(ID(id), items),
        success = { payload ->
            val checkout = payload?.checkoutLineItemsReplace?.checkout
            if (checkout != null) {
                // Only the presence of the returned checkout decides the outcome. User errors in
                // the line item replace payload are not inspected, so a payload carrying both a
                // checkout and errors goes to success.
                success(checkout.asCheckout())
            } else {
                // A null payload, mutation field or checkout all end here as an unknown graph
                // error.
                failure(GraphError.Unknown())
            }
        },
        failure = failure
    )


    //region credit card vaulting and payment
    override fun completeCheckoutWithCreditCard(
        checkout: Checkout,
        creditCard: CreditCard,
        cartProducts: List<CartItem>,
        billingAddress: CheckoutAddress,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // This strategy object is returned at once. Its cancellableRequest is reassigned as each
        // stage starts (vaulting, completion, payment polling), so it holds whichever stage
        // started most recently.
        val strategy = CancellableRequestStrategy()

        // Once the vault token arrives, the currency code is read from the shop configuration. If
        // the shop or its currency code is missing, the chain stops with a bare Exception before
        // the checkout is completed. The amount is the checkout's total price, and each attempt
        // uses a fresh random UUID as the idempotency key.
        strategy.cancellableRequest = CreditCardDataSource.vaultCreditCard(
            creditCard = creditCard,
            success = { vaultToken ->

                val shop = BelvirexConfiguration.shop
                val currencyCode = shop?.paymentSettings?.currencyCode
                    ?: return@vaultCreditCard failure(Exception())

                val paymentInput = Storefront.CreditCardPaymentInputV2(
                    Storefront.MoneyInput(checkout.totalPriceV2?.amount, currencyCode),
                    UUID.randomUUID().toString(),
                    billingAddress.toMailingAddress(),
                    vaultToken
                )

                strategy.cancellableRequest = finishCheckoutWithCreditCard(
                    checkout = checkout,
                    paymentInput = paymentInput,
                    success = { payload ->

                        if (payload.payment != null) {

                            // A payment object can come back together with user errors; those
                            // errors take precedence and polling is never started.
                            if (payload.checkoutUserErrors.isNotEmpty()) {
                                failure(UserException(getAllErrorMessages(payload.checkoutUserErrors)))
                                return@finishCheckoutWithCreditCard
                            }

                            // Once the payment exists, the chain waits for its transaction. An
                            // empty or null error message on the polled payment counts as paid.
                            // Any polling failure is rewrapped as a UserException carrying its
                            // message, or an empty string.
                            strategy.cancellableRequest = pollForPayment(
                                paymentId = payload.payment.id.toString(),
                                success = { paymentResponse ->
                                    if (paymentResponse.errorMessage.isNullOrEmpty()) {
                                        // success receives the checkout passed in by the caller,
                                        // not a refreshed copy from Shopify.
                                        success(checkout)
                                    } else {
                                        failure(UserException(paymentResponse.errorMessage ?: ""))
                                    }
                                },
                                failure = {
                                    failure(UserException(it.message ?: ""))
                                }
                            )

                        } else {

                            // takeIf turns an empty parse result into null. The check below
                            // therefore treats "no errors" and "no parsable errors" the same way.
                            val outOfStockErrors = parseOutOfStockProducts(payload)
                                .takeIf { it.isNotEmpty() }

                            if (!outOfStockErrors.isNullOrEmpty()) {

                                // Get out of stock CartItems
                                val outOfStockProducts = mutableListOf<CartItem>()
                                // As in getOutOfStockError, each count is set to the available
                                // quantity.
                                outOfStockErrors.forEach {
                                    // The second field entry is an index into cartProducts, and
                                    // entries past the end are skipped. The matching CartItem is
                                    // changed in place. For example, field ["lineItems", "1",
                                    // "quantity"] with message "Only 3 left" sets
                                    // cartProducts[1].count to 3.
                                    cartProducts.getOrNull(it.index)?.let { cartItem ->
                                        outOfStockProducts.add(cartItem.apply { count = it.availableQuantity })
                                    }
                                }

                                // Join all error messages
                                var allOutOfStockErrorMessages = ""
                                // Each message is followed by a newline, so two errors "A" and "B"
                                // give "A\nB\n". Messages of errors whose index matched no cart
                                // item are still included.
                                outOfStockErrors.forEach {
                                    allOutOfStockErrorMessages += it.message + "\n"
                                }

                                // The out-of-stock failure carries the adjusted cart items so the
                                // caller can show or apply the reduced counts.
                                failure(
                                    OutOfStockError(
                                        outOfStockProducts,
                                        allOutOfStockErrorMessages
                                    )
                                )

                            } else if (!payload.checkoutUserErrors.isNullOrEmpty()) {
                                // Without a payment and without parsable stock errors, any
                                // remaining user errors are reported together.
                                failure(UserException(getAllErrorMessages(payload.checkoutUserErrors)))
                            } else {
                                // No payment and no user errors at all: only a bare Exception is
                                // left to report.
                                failure(Exception())
                            }

                        }

                    },
                    failure = failure
                )

            },
            failure = failure
        )

        // Returned before any callback has run; at this point it wraps only the vaulting request.
        return strategy
    }

    /**
     * Returns the raw completion payload, so the caller decides between a payment, stock errors
     * and other user errors. Only a missing payload or mutation field is treated as a failure
     * here.
     */
    internal fun finishCheckoutWithCreditCard(
        checkout: Checkout,
        paymentInput: Storefront.CreditCardPaymentInputV2,
        success: (Storefront.CheckoutCompleteWithCreditCardV2Payload) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.mutationCancellableCall(
        query = CheckoutQueries.completeCheckoutWithCreditCardQuery(ID(checkout.id), paymentInput),
        success = { payload ->
            if (payload?.checkoutCompleteWithCreditCardV2 != null) {
                success(payload.checkoutCompleteWithCreditCardV2)
            } else {
                failure(GraphError.Unknown())
            }
        },
        failure = failure
    )
    //endregion

    override fun completeFreeCheckout(
        checkout: Checkout,
        cartProducts: List<CartItem>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? =
        ShopifyHelper.mutationCancellableCall(
            query = CheckoutQueries.completeFreeCheckoutQuery(ID(checkout.id)),
            success = { payload ->
                val userErrors = payload?.checkoutCompleteFree?.checkoutUserErrors.orEmpty()
                val outOfStockError = getOutOfStockError(userErrors, cartProducts)
                val updatedCheckout = payload?.checkoutCompleteFree?.checkout?.asCheckout()

                when {
                    // Checked in this order: stock errors, then other user errors, then a missing
                    // checkout. getOutOfStockError has already reset the counts of matching cart
                    // items before this failure is raised.
                    outOfStockError != null -> failure(outOfStockError)
                    // Reached only when no user error parsed into an item of cartProducts.
                    userErrors.isNotEmpty() -> failure(UserException(getAllErrorMessages(userErrors)))
                    updatedCheckout == null -> failure(
                        Exception("Failed to complete Free Checkout: checkout returned null")
                    )
                    else -> success(updatedCheckout)
                }
            },
            failure = failure
        )

    /**
     * Fetches the checkout with the passed id, retrying until it is ready.
     * @param id The globally unique ID for the checkout to be retrieved.
     * @param success should contain the fetched Checkout.
     * @param failure should contain an exception which describes the error.
     * @return a [CancellableRequest] which wraps the Shopify graph call.
     */
    override fun fetchCheckout(
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.cancellableCallWithRetry(
        query = CheckoutQueries.fetchCheckoutQuery(ID(id)),
        retryWhen = {
                (it is GraphCallResult.Failure)
                        || ((it as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Checkout)?.ready != true },
        success = { payload ->
            (payload?.node as? Storefront.Checkout)?.let { success(it.asCheckout()) }
                ?: failure(GraphError.Unknown())
        }
    )

    /**
     * Polls the passed checkout until it has an order, then passes the checkout to [success].
     * @param checkout An assembled checkout.
     * @param success should contain the completed Checkout.
     * @return a cancellable request.
     */
    override fun pollForCheckout(
        checkout: Checkout,
        success: (Checkout) -> Unit
    ): CancellableRequest? = CancellableQueryGraphCallAdapter(ShopifyHelper.observableCallWithRetry(
        query = CheckoutQueries.orderQuery( ID(checkout.id)),
        retryHandler = ShopifyHelper.buildRetryHandler(
            // every 5 s for 30 s
            maxAttempts = 6,
            delay = ShopifyHelper.LONG_DELAY,
            multiplier = 1f,
            retryWhen = {
                    (it is GraphCallResult.Failure)
                            || ((it as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Checkout)?.order?.id == null },
        ),
        success = {
            success((it.node as Storefront.Checkout).asCheckout())
        }
    ))

    /**
     * Keeps polling while the call fails or the transaction status is neither SUCCESS nor FAILURE;
     * a payment without a transaction also keeps polling. When polling ends, only SUCCESS counts
     * as paid.
     */
    override fun pollForPayment(
        paymentId: String,
        success: (Payment) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? = ShopifyHelper.cancellableCallWithRetry(
        query = CheckoutQueries.pollForPaymentQuery(ID(paymentId)),
        retryWhen = { result ->

            val payment = (result as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Payment
            val transaction = payment?.transaction

            // Keep polling until the transaction has either succeeded or failed.
            result is GraphCallResult.Failure
                    || (transaction?.statusV2 != Storefront.TransactionStatus.SUCCESS
                    && transaction?.statusV2 != Storefront.TransactionStatus.FAILURE)

        },
        success = { payload ->

            val payment = payload.node as? Storefront.Payment
            if (payment?.transaction?.statusV2 == Storefront.TransactionStatus.SUCCESS) {
                // asPayment maps the Storefront payment into the app's Payment model.
                success(payment.asPayment())
            } else {
                // A FAILURE status, or any other status that reaches here, becomes an unknown
                // graph error carrying the payment's own error message, which may be null.
                failure(GraphError.Unknown(payment?.errorMessage))
            }

        }
    )

    // region - parse errors for quantity and stock
    internal fun getOutOfStockError(
        userErrors: List<Storefront.CheckoutUserError>,
        cartProducts: List<CartItem>
    ): OutOfStockError? {
        // Parses every user error, maps each parsed index onto cartProducts and sets that item's
        // count to the available quantity. Returns null when no parsed index matches a cart item,
        // even if some errors did parse.
        val outOfStockProducts = parseOutOfStockProducts(userErrors)
        return outOfStockProducts
            .mapNotNull { outOfStockProduct ->
                cartProducts.getOrNull(outOfStockProduct.index)?.apply {
                    // Handle out of stock errors by simply updating the "count" of each cartItem.
                    count = outOfStockProduct.availableQuantity
                }
            }
            .let { outOfStockCartItems ->
                if (outOfStockCartItems.isEmpty()) return null

                // Join all error messages
                var allOutOfStockErrorMessages = ""
                // The joined text covers every parsed error, including ones whose index fell
                // outside cartProducts, one message per line with a trailing newline.
                outOfStockProducts.forEach { outOfStockProduct ->
                    allOutOfStockErrorMessages += outOfStockProduct.message + "\n"
                }

                // The list inside holds the same CartItem instances the caller passed in, already
                // carrying their reduced counts.
                OutOfStockError(outOfStockCartItems, allOutOfStockErrorMessages)
            }
    }

    /**
     * Keeps only errors whose field path has at least two entries and reads the second entry as a
     * line item index. The available quantity is made by removing every non-digit from the
     * message. For example, field ["lineItems", "0", "quantity"] with message "Only 4 left" gives
     * index 0 and quantity 4.
     */
    private fun parseOutOfStockProducts(
        checkoutUserErrors: List<Storefront.CheckoutUserError>?
    ): List<OutOfStockProduct> = checkoutUserErrors.orEmpty()
        .filter { error ->
            error.field?.size.orZero() >= 2
        }
        .mapNotNull { error ->
            try {
                // A non-numeric index or a message with no digits makes toInt throw. The catch
                // below then drops that error.
                OutOfStockProduct(
                    index = error.field?.get(1)?.toInt()!!,
                    availableQuantity = error.message.replace(Regex("[^0-9]+"), "").toInt(),
                    message = error.message
                )
            } catch (e: Exception) {
                // A dropped error simply leaves the list, so one malformed error does not hide the
                // others.
                null
            }
        }

    /**
     * As in the list overload, a field whose second entry is not a number, or a message with no
     * digits, drops that error. Digits are all concatenated, so "Only 2 left of 10" gives 210.
     */
    private fun parseOutOfStockProducts(
        payload: Storefront.CheckoutCompleteWithCreditCardV2Payload
    ): List<OutOfStockProduct> {

        // Null entries are removed before the field size check. Parsing uses toIntOrNull with a
        // labelled return instead of a try/catch, so the result matches the list overload.
        return payload.checkoutUserErrors
            .filterNotNull()
            .filter { error ->
                error.field?.size.orZero() >= 2
            }
            .mapNotNull { error ->
                OutOfStockProduct(
                    index = error.field[1].toIntOrNull() ?: return@mapNotNull null,
                    availableQuantity = error.message.replace(Regex("[^0-9]+"), "").toIntOrNull() ?: return@mapNotNull null,
                    message = error.message
                )
            }
    }
    // endregion

}
