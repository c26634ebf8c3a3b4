package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.AppTestSupport
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartTestSupport.await
import co.belvirex.app.utils.repositories.cart.CartTestSupport.items
import com.shopify.buy3.StandInShop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Job 10: checkout from the cart through discount, gift card, email, address, shipping and card completion. */
@RunWith(RobolectricTestRunner::class)
class CheckoutRepositoryTest {

    private fun address() = CheckoutAddress().apply {
        firstName = "Jane"; lastName = "Doe"; street = "1 Main St"; city = "Springfield"; state = "IL"; country = "US"; zipcode = "62701"
    }

    @Test
    fun checkoutWithDiscountGiftCardAddressAndCardDeclinedThenPaid() {
        AppTestSupport.startApp()
        CheckoutRepository.clear()
        CartRepository.updateCartItems(items("1002/2004", "1001/2001"), false)

        assertEquals("WELCOME10", await<String> { s, f -> CheckoutRepository.applyDiscount("WELCOME10", s, f) })
        assertEquals(BigDecimal("59.40"), CheckoutRepository.checkout!!.subtotalPrice)
        await<Any> { s, f -> CheckoutRepository.updateEmail("buyer@example.com", s, f) }
        val shipped = await<co.belvirex.app.models.checkout.Checkout> { s, f -> CheckoutRepository.updateShippingAddress(address(), s, f) }
        assertEquals("standard", shipped.shippingLine!!.handle)
        assertEquals(BigDecimal("10.00"), await<BigDecimal> { s, f -> CheckoutRepository.applyGiftCard("GIFT1000DEMO0002", s, f) })
        assertEquals("Leave at the door", await<co.belvirex.app.models.checkout.Checkout> { s, f -> CheckoutRepository.updateCheckoutNote("Leave at the door", s, f) }.note)
        // 59.40 + 6.00 shipping + 4.75 tax - 10.00 gift card
        assertEquals(BigDecimal("60.15"), CheckoutRepository.checkout!!.paymentDue)
        assertTrue(CheckoutRepository.checkout!!.webUrl!!.startsWith("https://demo-shop.example.com/checkouts/"))

        CheckoutRepository.updateBillingAddress(address())
        CheckoutRepository.updateCreditCard(CreditCard(12, 2031, "123", "4242424242424242"))
        val declined = runCatching { await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) } }.exceptionOrNull()
        assertEquals("The payment was declined", (declined as UserException).message)

        StandInShop.acceptPayments = true
        try {
            CheckoutRepository.updateCreditCard(CreditCard(12, 2031, "123", "4242424242424242"))
            await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) }
        } finally {
            StandInShop.acceptPayments = false
        }
        assertTrue(CartRepository.products.isEmpty())
    }

    @Test
    fun invalidCodeAndAddressAreRefusedAndOutOfStockCorrectsTheCart() {
        AppTestSupport.startApp()
        CheckoutRepository.clear()
        CartRepository.updateCartItems(items("1001/2002").onEach { it.count = 5 }, false)

        val code = runCatching { await<String> { s, f -> CheckoutRepository.applyDiscount("NOPE", s, f) } }.exceptionOrNull()
        assertEquals("does not match any active discount", code!!.message)
        val noZip = runCatching { await<Any> { s, f -> CheckoutRepository.updateShippingAddress(address().apply { zipcode = "" }, s, f) } }.exceptionOrNull()
        assertTrue(noZip is UserException && noZip.message!!.contains("Zip is required"))

        CheckoutRepository.updateBillingAddress(address())
        CheckoutRepository.updateCreditCard(CreditCard(12, 2031, "123", "4242424242424242"))
        val stock = runCatching { await<Unit> { s, f -> CheckoutRepository.completeNativeCheckout({ s(Unit) }, f) } }.exceptionOrNull()
        assertTrue(stock is co.belvirex.app.utils.pokos.OutOfStockError)
        assertEquals(2, CartRepository.products.single().count)
    }
}
