/*
 * Drives CheckoutRepository as the checkout screens do. A cart change makes the repository create
 * or refresh its checkout. Email, shipping address, shipping rate, discount, gift card, note and
 * billing address are then set before completing by card, through the web URL, or for free.
 * StandInShop.acceptPayments is only turned on inside try/finally, so a failing test cannot leave
 * payments accepted for the next one. The last tests cover routing and the local checkout kept in
 * preferences, plus the refusals that reach the caller as UserException or OutOfStockError.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.AppTestSupport
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.CheckoutOption
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.LocalCheckout
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.CheckoutDataSource
import co.belvirex.app.utils.enums.CheckoutNavigation
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.OutOfStockError
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartTestSupport.await
import co.belvirex.app.utils.repositories.cart.CartTestSupport.items
import com.shopify.buy3.StandInShop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** Job 6: native checkout from the cart, web and free completion, routing; and the rules they rest on.
 *  A sandbox of its own (the package only tells it apart): the repositories are objects, kept across classes of one sandbox. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["co.belvirex.app.utils.repositories.checkout"])
class CheckoutRepositoryTest {

    private fun address() = CheckoutAddress().apply {
        firstName = "Jane"; lastName = "Doe"; street = "1 Main St"; city = "Springfield"; state = "IL"; country = "US"; zipcode = "62701"
    }

    /** Sets the cart; its emission creates the checkout and replaces its lines, which is let to settle as before a checkout screen. */
    private fun cart(vararg lines: String) {
        settle() // earlier cart emissions have reached their checkout
        StandInShop.reset() // gift card balances and stock as in the data
        CheckoutRepository.clear()
        // Setting the cart is what starts checkout creation, so it comes after clear() and before
        // the second settle.
        CartRepository.updateCartItems(items(*lines), false)
        settle()
    }

    /** Email, shipping and billing address, the billing one posted as from the screen before payment. */
    private fun checkoutToPayment() {
        await<Checkout> { s, f -> CheckoutRepository.updateEmail("buyer@example.com", s, f) }
        await<Checkout> { s, f -> CheckoutRepository.updateShippingAddress(address(), s, f) }
        // updateBillingAddress takes no callback, so the main looper is idled to run the work it
        // posted before payment.
        CheckoutRepository.updateBillingAddress(address())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits roughly one second of wall-clock time, using waitUntil as the polling loop instead of
     * a sleep.
     */
    private fun settle() = (System.currentTimeMillis() + 1000).let { end -> AppTestSupport.waitUntil { System.currentTimeMillis() > end } }

    @Test
    fun createEmailAddressShippingDiscountGiftCardNoteAndCardCompletion() {
        AppTestSupport.startApp()
        cart("1002/2004", "1001/2001")

        // applyDiscount answers with the code it applied.
        assertEquals("WELCOME10", await<String> { s, f -> CheckoutRepository.applyDiscount("WELCOME10", s, f) })
        // WELCOME10 takes a tenth: 6.60 off the 66.00 cart, which leaves 59.40.
        assertEquals(BigDecimal("59.40"), CheckoutRepository.checkout!!.subtotalPrice)
        assertEquals(BigDecimal("6.60"), CheckoutRepository.totalDiscountCodeDiscount)
        assertEquals(59.40, CheckoutRepository.finalSubtotal!!, 0.001) // the cart's 66.00 less the discount
        await<Checkout> { s, f -> CheckoutRepository.updateEmail("buyer@example.com", s, f) }
        // Setting the shipping address alone selects the standard rate as the shipping line.
        assertEquals("standard", await<Checkout> { s, f -> CheckoutRepository.updateShippingAddress(address(), s, f) }.shippingLine!!.handle)
        val rates = await<List<ShippingRate>> { s, f -> CheckoutRepository.fetchShippingRates(s, f) }
        assertEquals(listOf("standard", "express"), rates.map { it.handle })
        await<Checkout> { s, f -> CheckoutRepository.updateShipping(rates[1], s, f) }
        // applyGiftCard answers with the amount the card covers, here its full 10.00.
        assertEquals(BigDecimal("10.00"), await<BigDecimal> { s, f -> CheckoutRepository.applyGiftCard("GIFT1000DEMO0002", s, f) })
        assertEquals("Leave at the door", await<Checkout> { s, f -> CheckoutRepository.updateCheckoutNote("Leave at the door", s, f) }.note)
        // finalSubtotal also takes off the gift card, 59.40 − 10.00 = 49.40; shipping and tax are
        // not part of it.
        assertEquals(49.40, CheckoutRepository.finalSubtotal!!, 0.001)
        // 59.40 + 15.00 express + 4.75 tax - 10.00 gift card
        assertEquals(BigDecimal("69.15"), CheckoutRepository.checkout!!.paymentDue)

        CheckoutRepository.updateBillingAddress(address())
        shadowOf(Looper.getMainLooper()).idle() // the address is posted, as from the screen before payment
        StandInShop.acceptPayments = true
        try {
            // The card is stored first, and completeNativeCheckout then pays with it.
            CheckoutRepository.updateCreditCard(CreditCard(12, 2031, "123", "4242424242424242"))
            await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) }
        } finally {
            StandInShop.acceptPayments = false
        }
        // A completed purchase empties the cart.
        assertTrue(CartRepository.products.isEmpty())
    }

    @Test
    fun aNewCheckoutAfterACompletedPurchaseAsksForTheCardAgain() {
        AppTestSupport.startApp()
        StandInShop.acceptPayments = true
        try {
            cart("1004/2011")
            checkoutToPayment()
            CheckoutRepository.updateCreditCard(CreditCard(12, 2031, "123", "4242424242424242"))
            await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) }
            cart("1004/2011")
            // The card from the first purchase is not reused, so completing without entering a
            // card again fails.
            checkoutToPayment() // no card entered this time
            val noCard = runCatching { await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) } }
            assertTrue(noCard.isFailure)
        } finally {
            StandInShop.acceptPayments = false
        }
    }

    @Test
    fun webCompletionGivesTheCheckoutUrlThenClearsCartAndCheckout() {
        AppTestSupport.startApp()
        cart("1004/2011")
        val url = await<String?> { s, f -> CheckoutRepository.completeWebCheckout(s, f) }
        // The URL handed back is the checkout's own webUrl; webCheckoutCompleted then clears the
        // cart.
        assertEquals(CheckoutRepository.checkout!!.webUrl, url)
        assertTrue(url!!.startsWith("https://demo-shop.example.com/checkouts/"))
        CheckoutRepository.webCheckoutCompleted()
        assertTrue(CartRepository.products.isEmpty())
    }

    @Test
    fun freeCompletionWhenDiscountAndGiftCardCoverTheTotal() {
        AppTestSupport.startApp()
        cart("1010/2024")
        await<Checkout> { s, f -> CheckoutRepository.updateEmail("buyer@example.com", s, f) }
        await<String> { s, f -> CheckoutRepository.applyDiscount("WELCOME10", s, f) }
        // The gift card only takes the 24.30 left after the discount, not more, so payment due
        // drops to 0.00 and completeFreeCheckout can be used.
        assertEquals(BigDecimal("24.30"), await<BigDecimal> { s, f -> CheckoutRepository.applyGiftCard("GIFT2500DEMO0001", s, f) })
        assertEquals(BigDecimal("0.00"), CheckoutRepository.checkout!!.paymentDue)
        await<Unit> { s, f -> CheckoutRepository.completeFreeCheckout({ s(Unit) }, f) }
        assertTrue(CartRepository.products.isEmpty())
    }

    @Test
    fun routingChoosesNativeOrWebAndTheLocalCheckoutIsKept() {
        AppTestSupport.startApp() // native checkout, card payments
        // Under the default app the only option is native checkout with card payment.
        assertEquals(listOf(CheckoutOption(CheckoutNavigation.NATIVE, PaymentType.CREDIT_CARD)), CheckoutRoutingRepository.checkoutOptions)
        cart("1004/2011")
        CheckoutRepository.saveLocalCheckout(PaymentType.CREDIT_CARD)
        // The saved local checkout holds the checkout id and the payment type, and clear() removes
        // it from preferences.
        assertEquals(LocalCheckout(CheckoutRepository.checkout!!.id, PaymentType.CREDIT_CARD), PreferencesHelper.getLocalCheckout())
        CheckoutRepository.clear()
        assertEquals(null, PreferencesHelper.getLocalCheckout())

        AppTestSupport.startApp(AppTestSupport.SUBSCRIPTIONS_APP_ID) // no native checkout
        // The subscriptions app offers web checkout only.
        assertEquals(listOf(CheckoutOption(CheckoutNavigation.WEB, PaymentType.WEB_CHECKOUT)), CheckoutRoutingRepository.checkoutOptions)
    }

    @Test
    fun badCodeBadAddressDeclinedPaymentAndOutOfStockAreReported() {
        AppTestSupport.startApp()
        cart("1002/2004", "1001/2002")
        // Five units of variant 2002 are asked for while two are in stock. Assigning the list back
        // to itself passes the changed count through the products setter, and settle lets it reach
        // the checkout.
        CartRepository.products.last().count = 5 // 2 left
        CartRepository.products = CartRepository.products
        settle()

        val code = runCatching { await<String> { s, f -> CheckoutRepository.applyDiscount("NOPE", s, f) } }.exceptionOrNull()
        // A refused code arrives as a UserException carrying the shop's message.
        assertEquals("does not match any active discount", (code as UserException).message)
        val noZip = runCatching { await<Checkout> { s, f -> CheckoutRepository.updateShippingAddress(address().apply { zipcode = "" }, s, f) } }.exceptionOrNull()
        assertEquals("Zip is required", (noZip as UserException).message)

        checkoutToPayment()
        val card = CreditCard(12, 2031, "123", "4242424242424242")
        CheckoutRepository.updateCreditCard(card)
        val stock = runCatching { await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) } }.exceptionOrNull()
        assertTrue(stock is OutOfStockError)
        // Completion that fails on stock clears the stored card, and the cart count drops to the
        // two left while cart order is kept, giving 1 then 2.
        assertNull(CheckoutRepository.creditCard) // the card is entered again
        assertEquals(listOf(1, 2), CartRepository.products.map { it.count })

        // The corrected cart of 1 + 2 = 3 units must reach the checkout before paying again.
        AppTestSupport.waitUntil { CheckoutRepository.checkout!!.lineItems.sumOf { it.quantity ?: 0 } == 3 } // the corrected cart reaches the checkout
        CheckoutRepository.updateCreditCard(card)
        // This test never turns payments on, so once stock is fixed the payment itself is
        // declined.
        val declined = runCatching { await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) } }.exceptionOrNull()
        assertEquals("The payment was declined", (declined as UserException).message)
    }

    @Test
    fun cardCompletionRefusedOnAPaymentFieldReportsTheUserError() {
        AppTestSupport.startApp()
        cart("1004/2011")
        // Without a total the payment has no amount: the shop refuses it on the field [payment, paymentAmount].
        val checkout = await<Checkout> { s, f -> CheckoutRepository.checkout(s, f) }.apply { totalPriceV2 = null }
        val refused = runCatching { await<Checkout> { s, f ->
            CheckoutDataSource.completeCheckoutWithCreditCard(checkout, CreditCard(12, 2031, "123", "4242424242424242"), CartRepository.products, address(), s, f)
        } }.exceptionOrNull()
        // A field error on the payment is turned into a UserException whose message contains the
        // shop's text.
        assertTrue((refused as UserException).message!!.contains("Payment amount is required"))
    }
}
