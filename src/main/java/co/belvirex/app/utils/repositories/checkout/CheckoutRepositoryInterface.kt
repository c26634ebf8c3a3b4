/*
 * Declares the contract for a checkout store. Read-only LiveData streams expose the current
 * checkout, totals, discounts, gift card, addresses, shipping rates and card. Mutating calls
 * report back through success and failure callbacks rather than return values. Several success
 * handlers default to null, so callers may pass only a failure handler.
 */
package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.pokos.CreditCard
import java.math.BigDecimal

interface CheckoutRepositoryInterface {

    val checkoutLiveData: LiveData<Checkout?>
    val hasDiscountLiveData: LiveData<Boolean>

    // Subtotal
    val subtotalLiveData: LiveData<String>

    // Discounts
    val discountMessageLiveData: LiveData<String?>
    var totalDiscountCodeDiscount: BigDecimal?
    fun applyDiscount(discountCode: String, success: ((String) -> Unit)? = null, failure: (Exception) -> Unit, checkGiftCard: Boolean = false)

    // Gift card
    var totalGiftCard: BigDecimal?
    fun applyGiftCard(giftCard: String, success: ((BigDecimal) -> Unit)? = null, failure: (Exception) -> Unit)
    val giftCardMessageLiveData: LiveData<BigDecimal>

    // Billing/Shipping addresses
    val isBillingEqualsShipping: Boolean
    val billingAddressLiveData: LiveData<CheckoutAddress?>
    val shippingAddressLiveData: LiveData<CheckoutAddress?>
    /**
     * Shipping updates pass the resulting Checkout to the caller, while updateBillingAddress takes
     * no callbacks and returns nothing.
     */
    fun updateShippingAddress(address: CheckoutAddress, success: ((Checkout) -> Unit)?, failure: (Exception) -> Unit)
    fun updateBillingAddress(address: CheckoutAddress)

    // Shipping rates
    val shippingRatesLiveData: LiveData<List<ShippingRate>>
    val selectedShippingRateLiveData: LiveData<ShippingRate?>
    fun fetchShippingRates(success: ((List<ShippingRate>) -> Unit)?, failure: (Exception) -> Unit)
    fun updateShipping(shippingRate: ShippingRate, success: ((Checkout) -> Unit)?, failure: (Exception) -> Unit)

    /**
     * Unlike updateCheckoutNote, updateEmail's success handler is required and has no default.
     */
    fun updateEmail(email: String, success: ((Checkout) -> Unit), failure: (Exception) -> Unit)
    fun updateCheckoutNote(note: String, success: ((Checkout) -> Unit)? = null, failure: (Exception) -> Unit)

    // Total
    val totalLiveData: LiveData<String?>
    /**
     * This overload needs an id and both handlers; the one below takes no id, and both of its
     * handlers are optional with null defaults.
     */
    fun fetchCheckout(id: String, success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    fun fetchCheckout(success: ((Checkout) -> Unit)? = null, failure: ((Exception) -> Unit)? = null)
    fun checkout(success: ((Checkout) -> Unit), failure: ((Exception) -> Unit))

    // Misc
    val checkoutURLLiveData: LiveData<String?>
    val creditCardLiveData: LiveData<CreditCard?>
    val thanksMessage: String
    fun updateCreditCard(card: CreditCard?)

    fun webCheckoutCompleted()
    /**
     * Only completeWebCheckout hands a value, a nullable String, to its success handler; the
     * native and free variants signal success without one.
     */
    fun completeWebCheckout(success: ((String?) -> Unit)?, failure: ((Exception) -> Unit))
    fun completeNativeCheckout(success: (() -> Unit)?, failure: ((Exception) -> Unit))
    fun completeFreeCheckout(success: (() -> Unit)?, failure: (Exception) -> Unit)

    /**
     * Shares its name with the checkout() function; Kotlin tells them apart by call syntax, so
     * checkout reads this nullable property.
     */
    val checkout: Checkout?
    var hasSubscriptionProducts: Boolean

    var creditCard: CreditCard?

    var finalSubtotal: Double?

    fun saveLocalCheckout(paymentType: PaymentType)

    var appliedDiscounts: List<Discount>
    val appliedDiscountsAsString: String

    fun clear()
    val finalSubtotalCurrencyLiveData: LiveData<String>
}
