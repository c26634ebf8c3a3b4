package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.LocalCheckout
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.constants.ShopifyConstants
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.CheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.checkout.recharge.RechargeCheckoutDataSource
import co.belvirex.app.utils.dataSources.store.StoreDataSource
import co.belvirex.app.utils.dataSources.store.UberChicDataSource
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.OutOfStockError
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import java.math.BigDecimal

/**
 * Create a singleton repository that handles the checkout data.
 */
object CheckoutRepository: CheckoutRepositoryInterface {

    // A subscription handle to the checkout, if currently fetching.
    private var checkoutSubscription: CancellableRequest? = null
    private var pollSubscription: CancellableRequest? = null

    // Data source for checkout access.
    private var checkoutDataSource: CheckoutDataSourceInterface = CheckoutDataSource

    // Store data source for fetching store-specific information
    private var storeDataSource: StoreDataSource = when (BelvirexConfiguration.app?.shopifyStore) {
        "uberchicbeauty" -> UberChicDataSource()
        else -> StoreDataSource()
    }

    // Live data wrapping the current checkout, if it exists.
    override val checkoutLiveData = MutableLiveData<Checkout?>()
    override val totalLiveData = MutableLiveData<String?>()
    override val subtotalLiveData = MutableLiveData<String>()
    override val finalSubtotalCurrencyLiveData = MutableLiveData<String>()
    override val hasDiscountLiveData = MutableLiveData<Boolean>()
    override val checkoutURLLiveData = MutableLiveData<String?>()
    override val shippingAddressLiveData = MutableLiveData<CheckoutAddress?>()
    override val shippingRatesLiveData = MutableLiveData<List<ShippingRate>>()
    override val billingAddressLiveData = MutableLiveData<CheckoutAddress?>()

    // Live data wrapping the selected shipping rate.
    override val selectedShippingRateLiveData = MutableLiveData<ShippingRate?>()

    // Live data wrapping the current credit card.
    override val creditCardLiveData = MutableLiveData<CreditCard?>()

    // Live data wrapping the discount code and gift card messages.
    override val discountMessageLiveData = MutableLiveData<String?>()
    override val giftCardMessageLiveData = MutableLiveData<BigDecimal>()

    // Local variables caching checkout data.

    /**
     * The cached checkout.
     */
    override var checkout: Checkout? = null
        set(value) {
            field = value

            // The setter writes field before syncing, so the cart sync reads the new checkout.
            // syncCartIfChangedOnServerSide sets ignoreCheckoutUpdate before it reassigns
            // CartRepository.products, so the cart observer skips one update instead of pushing
            // the same items back and looping through this setter again.
            syncCartIfChangedOnServerSide(field)

            checkoutLiveData.postValue(value)

            checkoutURLLiveData.postValue(value?.webUrl)
            shippingAddressLiveData.postValue(value?.shippingAddress)
            selectedShippingRateLiveData.postValue(value?.shippingLine)

            value?.shippingRates?.let {
                shippingRatesLiveData.postValue(getFilteredShippingRates(it))
            }

            updateDiscounts(field)
            updateGiftCards(field)
            updateTotals(field)
        }

    /**
     * The cached credit card.
     */
    override var creditCard: CreditCard? = null
        set(value) {
            field = value
            creditCardLiveData.postValue(value)
        }

    /** Tracks whether the next cart update should not refresh the checkout */
    private var ignoreCheckoutUpdate = false

    override var totalDiscountCodeDiscount: BigDecimal? = null

    override var totalGiftCard: BigDecimal? = null

    override var finalSubtotal: Double? = null

    override var hasSubscriptionProducts = false

    /**
     * Returns any discounts that were applied.
     */
    override var appliedDiscounts: List<Discount> = listOf()

    /**
     * Returns the code of the last applied discount, or an empty string.
     */
    override val appliedDiscountsAsString: String
        get() = appliedDiscounts?.
            lastOrNull()?.
            code ?: ""

    override val isBillingEqualsShipping: Boolean
        get() {
            // Compares formatted addresses; two missing addresses also count as equal.
            return billingAddressLiveData.value?.readableAddress == shippingAddressLiveData.value?.readableAddress
        }

    override val thanksMessage: String
        get() = checkoutDataSource.getThanksMessage()

    // Observation

    init {
        // Observe changes to the cart so the checkout is updated.
        CartRepository.productsLiveData.observeForever { products ->
            if (ignoreCheckoutUpdate) {
                // Only one cart emission is skipped per flag set; a second emission before the
                // flag is read again will update the checkout normally.
                ignoreCheckoutUpdate = false
            } else {
                // The data source is switched before line items are updated, because switching
                // clears the cached checkout and the next call then creates a fresh one on the new
                // source.
                if (shouldSwitchDataSource(products)) switchDataSource()
                // The live data is newest-first; the lines keep the cart's stored order, which
                // out-of-stock errors index.
                updateCheckoutItems(products.reversed())
            }
        }
    }

    // Instance methods

    /**
     * Get the checkout to be held on to for further calls on the repository.
     */
    override fun checkout(
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ) {
        // Cancel current requests
        checkoutSubscription?.cancel()

        // If the checkout already exists, then return it.
        if (checkout != null) {
            // An existing checkout is returned without any network call; the cleared subscription
            // only matters for the create path below.
            checkout?.let { success.invoke(it) }
            checkoutSubscription = null
        } else {
            // Else retrieve the checkout from the data source.
            // When the cart is empty the checkout is still created from the current products list;
            // the handle is kept so a later call can cancel an in-flight create.
            checkoutSubscription = checkoutDataSource.createCheckout(
                CartRepository.products,
                UserRepository.getUserEmail(),
                { checkout ->
                    this.checkout = checkout
                    success.invoke(checkout)
                },
                { error -> failure.invoke(error) }
            )
        }
    }

    /**
     * Applies a coupon code to the checkout, and returns the applied code on success
     */
    override fun applyDiscount(
        discountCode: String,
        success: ((String) -> Unit)?,
        failure: (Exception) -> Unit,
        checkGiftCard: Boolean
    ) {
        // Every mutation goes through checkout() first, so a checkout is created on demand if none
        // is cached yet.
        checkout({ checkout ->

            // Add a discount code
            checkoutDataSource.applyDiscount(discountCode, checkout.id, { checkout ->
                this.checkout = checkout

                // Success
                success?.invoke(discountCode)

            }, { error ->

                // Error occurred
                failure.invoke(error)

            })
        }, { error ->

            // Error occurred
            failure.invoke(error)

        })
    }

    /**
     * Apply a gift card to the checkout, and return the dollar value of the gift card
     */
    override fun applyGiftCard(
        giftCard: String,
        success: ((BigDecimal) -> Unit)?,
        failure: (Exception) -> Unit
    ) {
        checkout({ checkout ->

            // Apply the gift card
            checkoutDataSource.applyGiftCard(giftCard, checkout.id, { updatedCheckout ->

                // Update the total gift card dollar value
                this.checkout = updatedCheckout

                // Send the amount used back to the client
                val amount = this.checkout?.appliedGiftCards?.firstOrNull()?.amountUsedV2?.amount?.let { BigDecimal(it) }
                if (amount != null) {
                    success?.invoke(amount)
                } else {
                    failure.invoke(Exception())
                }

            }, { error ->

                // Invoke the error block
                failure.invoke(error)
            })
        }, {
            // Invoke the error block
            failure.invoke(it)
        })
    }

    /**
     * Partially updates the shipping address of the checkout.
     */
    override fun updateShippingAddress(address: CheckoutAddress, success: ((Checkout) -> Unit)?, failure: (Exception) -> Unit) {

        // Verify the address is valid
        if (!storeDataSource.isValidShipping(address.country)) {
            // Rejected locally by country before any checkout is fetched or created.
            failure.invoke(ShippingException())
            return
        }

        checkout({ checkout ->

            // Apply the shipping update to the checkout.
            checkoutDataSource.updateCheckout(checkout.id, address, {

                // Cache the checkout
                this.checkout = it

                // Alert any listeners of success.
                AnalyticsHelper.logAddedShippingInfo(it.getShippingCheckoutAddress().address)
                success?.invoke(it)

            }, { error ->

                // Invoke the error block
                failure.invoke(error)
            }
            )
        }, failure)
    }

    /**
     * Updates the checkout with a new email address
     */
    override fun updateEmail(
        email: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ) {

        checkout({ checkout ->

            // Apply the update
            checkoutDataSource.updateCheckout(checkout.id, email, {

                // Cache the checkout
                this.checkout = it

                // Alert success
                success.invoke(it)

            }, { error ->

                // Error occurred
                failure.invoke(error)
            })
        }, failure)
    }

    override fun updateCheckoutNote(note: String, success: ((Checkout) -> Unit)?, failure: (Exception) -> Unit) {

        checkout({ checkout ->

            // Apply the update
            checkoutDataSource.updateCheckoutNote(checkout.id, note, {

                // Cache the checkout
                this.checkout = it

                // Alert success
                success?.invoke(it)

            }, { error ->

                // Error occurred
                failure.invoke(error)
            })
        }, failure)
    }

    /**
     * Fetches the shipping rates for the checkout, and returns the rates to callers.
     */
    override fun fetchShippingRates(
        success: ((List<ShippingRate>) -> Unit)?,
        failure: (Exception) -> Unit
    ) {
        checkout({ checkout ->

            // Fetch the shipping rates.
            checkoutDataSource.fetchShippingRates(checkout.id, {

                // Cache the checkout
                this.checkout = it

                // Alert
                success?.invoke(getFilteredShippingRates(it.shippingRates))

            }, failure)
        }, failure)
    }

    override fun fetchCheckout(success: ((Checkout) -> Unit)?, failure: ((Exception) -> Unit)?) {
        checkout({ checkout ->
            checkoutDataSource.fetchCheckout(
                id = checkout.id,
                success = {
                    this.checkout = it
                    success?.invoke(it)
                },
                failure = {
                    failure?.invoke(it)
                }
            )
        }, { failure?.invoke(it) })
    }

    /**
     * Updates the shipping rate on the checkout.
     */
    override fun updateShipping(
        shippingRate: ShippingRate,
        success: ((Checkout) -> Unit)?,
        failure: (Exception) -> Unit
    ) {
        checkout({ checkout ->

            // Apply update
            checkoutDataSource.updateCheckout(checkout.id, shippingRate, {

                // Cache
                this.checkout = it

                // Success
                success?.invoke(it)

            }, { error ->

                // Invoke the error block
                failure.invoke(error)
            })
        }, failure)
    }

    /**
     * Complete a web-based checkout.
     */
    override fun completeWebCheckout(success: ((String?) -> Unit)?, failure: (Exception) -> Unit) {

        // Retrieve the checkout URL and return to the handler.
        checkout({ checkout ->

            // Return web URL
            checkout.webUrl?.let {

                // Invoke success block
                success?.invoke(it)
            } ?: run {

                // Error occurred
                failure.invoke(Exception())
            }

            // Start polling for order to be created
            pollForCheckout(checkout)
        }, {

            // Error occurred
            failure.invoke(it)
        })
    }

    /**
     * Complete a repository-based checkout.
     */
    override fun completeNativeCheckout(success: (() -> Unit)?, failure: (Exception) -> Unit) {

        /**
         * When the checkout fails, reset the credit card.
         */
        val newFailure: (error: Exception) -> Unit = { error ->

            // Null the credit card and return the error.
            creditCard = null
            failure(error)
        }

        // Retrieve the checkout
        checkout({ checkout ->

            // Retrieve the credit card or fail if it doesn't exist.
            val creditCard = buildCreditCard()
            // Each early failure also posts a null card through newFailure, so the user must
            // re-enter payment details.
            if (creditCard == null) {
                newFailure(Exception())
                return@checkout
            }

            // Retrieve the billing address or fail if it doesn't exist.
            val billingAddress = billingAddressLiveData.value
            if (billingAddress == null) {
                newFailure(Exception())
                return@checkout
            }

            // Complete the checkout in the data source.
            checkoutDataSource.completeCheckoutWithCreditCard(
                checkout,
                creditCard,
                CartRepository.products,
                billingAddress,
                {
                    onNativeCheckoutCompletedWithSuccess(it, success)
                },
                {
                    // Native card failures go through newFailure, so an out-of-stock error both
                    // updates cart quantities and clears the card.
                    onNativeCheckoutCompletedWithFailure(it, newFailure)
                })
        }, newFailure)
    }

    /**
     * Completes a free checkout.
     */
    override fun completeFreeCheckout(success: (() -> Unit)?, failure: (Exception) -> Unit) {
        checkout ({checkout ->
            checkoutDataSource.completeFreeCheckout(checkout, CartRepository.products, {
                onNativeCheckoutCompletedWithSuccess(it, success)
            }, {
                // Free checkouts use the plain failure block, so no card reset happens here.
                onNativeCheckoutCompletedWithFailure(it, failure)
            })
        }, failure)
    }

    /**
     * Fetch the checkout with a given ID.
     */
    override fun fetchCheckout(id: String, success: (Checkout) -> Unit, failure: (Exception) -> Unit) {
        // Always uses CheckoutDataSource directly, not the current checkoutDataSource, so it
        // bypasses the Recharge source.
        CheckoutDataSource.fetchCheckout(id, {
            this.checkout = it
            success.invoke(it)
        }, failure)
    }

    /**
     * Clear the checkout.
     */
    override fun clear() {

        // Reset caches.
        checkout = null
        creditCard = null
        billingAddressLiveData.postValue(null)
        checkoutSubscription?.cancel()
        // Set synchronously while the others are posted, so rate observers see the reset before
        // the posted nulls land.
        shippingRatesLiveData.value = null
        PreferencesHelper.setLocalCheckout(null)
    }

    /**
     * Update the credit card.
     */
    override fun updateCreditCard(card: CreditCard?) {
        AnalyticsHelper.logAddedPaymentInfo()
        creditCard = card
    }

    override fun updateBillingAddress(address: CheckoutAddress) {
        billingAddressLiveData.postValue(address)

    }

    /**
     * Set the web checkout as completed.
     */
    override fun webCheckoutCompleted() {

        // Log analytics.
        checkout?.let {
            AnalyticsHelper.logPurchaseCompleted(it, CartRepository, RawIdHelper.rawId(it))
        }

        // Clear the cart and checkout.
        clear()
        // The checkout is cleared before the cart so analytics above read the cart while it still
        // has items.
        CartRepository.clear()
    }

    /**
     * Stores the relevant piece of information to recover a local checkout
     */
    override fun saveLocalCheckout(paymentType: PaymentType) {
        checkout?.let {
            // Returns from saveLocalCheckout entirely when the checkout has no id, leaving the
            // stored local checkout unchanged.
            val checkoutId = it.id ?: run { return }
            PreferencesHelper.setLocalCheckout(
                LocalCheckout(
                    id = checkoutId,
                    paymentType = paymentType
                )
            )
        }
    }

    // Internal methods

    /**
     * Polls for a newly-completed checkout object, then extracts the order ID from it and logs it.
     */
    internal fun pollForCheckout(checkout: Checkout) {
        // Only one poll runs at a time; a new web checkout cancels the previous poll.
        pollSubscription?.cancel()
        pollSubscription = checkoutDataSource.pollForCheckout(checkout, {
            Logger.logInfo("OrderID", it.orderId ?: "")
        })
    }

    internal fun updateCheckoutItems(cartItems: List<CartItem>) {
        checkout({ checkout ->
            checkoutDataSource.updateCheckoutLineItems(checkout.id, cartItems, {
                this.checkout = it
            }, {
                Logger.logError("updateCheckoutItems", it.localizedMessage, it)
            })
        }, {
            Logger.logError("updateCheckoutItems", it.localizedMessage, it)
        })
    }

    /**
     * Update the totals for the subtotal and final checkout totals.
     */
    private fun updateTotals(checkout: Checkout?) {
        val totalDiscounts = totalDiscountCodeDiscount.orZero().add(totalGiftCard.orZero())
        // Example: subtotal 100.00, discount 15.00 and gift card 20.00 give a final subtotal of
        // 65.00; nulls count as zero.
        val finalSubtotal = CartRepository.subtotal.subtract(totalDiscounts)
        this.finalSubtotal = finalSubtotal.toDouble()
        finalSubtotalCurrencyLiveData.postValue(finalSubtotal.getAsCurrency())
        subtotalLiveData.postValue(CartRepository.subtotalAsCurrency)
        totalLiveData.postValue(checkout?.totalPrice?.getAsCurrency())
        // BigDecimal equality is scale-sensitive, so a zero written as 0.00 counts as a discount
        // here.
        hasDiscountLiveData.postValue(totalDiscounts != BigDecimal.ZERO)
    }

    /**
     * Update discounts or reset if checkout is null.  Use shopify's totalDiscountsValue
     * instead of calculating locally
     */
    private fun updateDiscounts(checkout: Checkout?) {
        if (checkout != null) {
            appliedDiscounts = checkout.appliedDiscounts

            // If a discount was applied, then show a message.
            val discountMessage = appliedDiscounts
                .firstOrNull()?.let { if (it.applicable == true) { it.code } else null }
            discountMessageLiveData.postValue(discountMessage)

            // Zero is stored as null so orZero above treats it the same as no discount; the same
            // scale caveat applies to this comparison.
            totalDiscountCodeDiscount = if (checkout.getTotalDiscountsValue() != BigDecimal.ZERO) checkout.getTotalDiscountsValue() else null
        } else {
            appliedDiscounts = listOf()
            totalDiscountCodeDiscount = null
            discountMessageLiveData.postValue(null)
        }
    }

    /**
     * Update gift cards or reset if the checkout is null
     */
    private fun updateGiftCards(checkout: Checkout?) {
        if (checkout != null) {
            totalGiftCard = if (checkout.getTotalGiftCardValue() == BigDecimal.ZERO) null else checkout.getTotalGiftCardValue()
            giftCardMessageLiveData.postValue(checkout.appliedGiftCards?.firstOrNull()?.amountUsedV2?.getAmountAsDecimal())
        } else {
            totalGiftCard = null
            giftCardMessageLiveData.postValue(null)
        }
    }

    /**
     * Checks with the store data source whether shipping is valid.
     */
    fun isValidShipping(): Boolean {
        return storeDataSource.isValidShipping()
    }

    /**
     * Adds the name from the shipping address to the credit card and returns it.
     */
    internal fun buildCreditCard(): CreditCard? {

        // Retrieve the credit card.
        val creditCard = creditCard
        // Names are copied from the shipping address onto the cached card object itself; a missing
        // address gives empty names.
        creditCard?.firstName = shippingAddressLiveData.value?.firstName ?: ""
        creditCard?.lastName = shippingAddressLiveData.value?.lastName ?: ""

        return creditCard
    }

    internal fun shouldSwitchDataSource(cartItems: List<CartItem>): Boolean {
        val rechargeProduct = cartItems.findLast { it.rechargeProduct != null }
        val hasSubProducts = rechargeProduct != null
        val dataIsRecharge = checkoutDataSource is RechargeCheckoutDataSource

        // True exactly when the cart's subscription state disagrees with the current source:
        // subscription items on the plain source, or none on the Recharge source.
        return (hasSubProducts && !dataIsRecharge) || (!hasSubProducts && dataIsRecharge)
    }

    internal fun switchDataSource() {

        // Clearing first drops the checkout tied to the old source, so the next checkout() call
        // creates one on the new source.
        clear()

        // Reads the source before it is replaced, so being on CheckoutDataSource means the cart
        // now has subscription products and the Recharge source is chosen; calling this when
        // shouldSwitchDataSource is false would still toggle the source.
        hasSubscriptionProducts = checkoutDataSource is CheckoutDataSource

        checkoutDataSource = if (hasSubscriptionProducts) RechargeCheckoutDataSource else CheckoutDataSource
    }

    /**
     * Determines what shipping rates get displayed to the customer. For one store, the employee
     * pickup rate is removed unless an applied discount code is one of the employee discount codes.
     */
    internal fun getFilteredShippingRates(shippingRates: List<ShippingRate>): List<ShippingRate> {
        // For any other store, return the same list.
        if (!ShopifyStoreRepository.checkStore("fnova")) return shippingRates
        // Employee pickup is hidden unless an applied discount code is in this list.
        val fashionNovaEmployeeDiscounts = ShopifyConstants.fashionNovaEmployeeDiscounts

        // Attempt to find a matching discount.
        val hasEmployeeDiscount = appliedDiscounts
            .map { it.code }
            .intersect(fashionNovaEmployeeDiscounts)

        // If discount exists, then return shipping rates.
        if (hasEmployeeDiscount.isNotEmpty()) return shippingRates

        // Filter out the employee pickup rate.
        return shippingRates.filter { it.title != "FREE Employee HQ Pickup" }
    }

    private fun syncCartIfChangedOnServerSide(checkout: Checkout?) {
        if ( !ShopifyStoreRepository.isDoseOfColors ) return
        // Must be set before products is reassigned below; the observer in init clears the flag on
        // its next call rather than updating line items.
        ignoreCheckoutUpdate = true
        // apply mutates the existing cart items in place, matching each line item by raw variant
        // id; items with no matching line keep their count, and a null quantity becomes zero.
        val products = CartRepository.products.apply {
            checkout?.lineItems?.forEach { lineItem ->
                this.find { RawIdHelper.rawId(it.variant) == lineItem.variantId }?.let { product ->
                    product.count = lineItem.quantity.orZero()
                }
            }
        }
        CartRepository.products = products
    }

    internal fun onNativeCheckoutCompletedWithSuccess(completedCheckout: Checkout, success: (() -> Unit)?) {
        success?.invoke()

        AnalyticsHelper.logPurchaseCompleted(
            completedCheckout,
            CartRepository,
            RawIdHelper.rawId(completedCheckout)
        )
        // success runs before the cart and checkout are cleared, so callers still see the
        // completed state; analytics also read the cart before it is emptied.
        CartRepository.clear()
        clear()
    }

    internal fun onNativeCheckoutCompletedWithFailure(exception: Exception, failure: (Exception) -> Unit) {
        if (exception is OutOfStockError) {
            // Cart quantities are corrected before the caller's failure block runs, so the caller
            // sees the updated cart.
            CartRepository.updateOutOfStockQuantities(exception.products)
        }
        failure(exception)
    }

    fun runNativeCheckoutCompletedWithFailure(exception: Exception, failure: (Exception) -> Unit) {
        onNativeCheckoutCompletedWithFailure(exception, failure)
    }

    fun runNativeCheckoutCompletedWithSuccess(completedCheckout: Checkout, success: (() -> Unit)?) {
        onNativeCheckoutCompletedWithSuccess(completedCheckout, success)
    }
}
