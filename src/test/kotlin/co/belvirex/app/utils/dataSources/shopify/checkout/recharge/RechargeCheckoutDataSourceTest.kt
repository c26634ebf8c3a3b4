/*
 * Runs the subscription checkout data source end to end. It creates a checkout for one
 * subscription line, sets its address, applies a discount code, fetches the checkout back and
 * checks its prices and payment URL. It also checks that a refused code surfaces as a
 * UserException carrying the service's message. The app starts under the subscriptions app id, and
 * ConfigDataSource.appId is set to match before each test and put back afterwards. Calls go
 * through CartTestSupport.await, which rethrows a failure callback's exception on the test thread.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.recharge

import co.belvirex.app.AppTestSupport
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartTestSupport.await
import co.belvirex.app.utils.repositories.cart.CartTestSupport.items
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/**
 * Recharge checkout (SUBSCRIPTIONS app) through the Parse stand-in's integrations_recharge_* functions. The path is
 * switched off in the app (RechargeRepository.isEnabled() = false), so the data source is run as CheckoutRepository
 * runs it for subscription items, in a build whose own app id is the subscriptions app.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeCheckoutDataSourceTest {
    /**
     * Captured when the test instance is built, before start() changes it, so that restore() can
     * give later test classes the previous id.
     */
    private val appId = ConfigDataSource.appId

    @Before fun start() { AppTestSupport.startApp(AppTestSupport.SUBSCRIPTIONS_APP_ID); ConfigDataSource.appId = AppTestSupport.SUBSCRIPTIONS_APP_ID }
    @After fun restore() { ConfigDataSource.appId = appId }

    private fun create(): Checkout = await { s, f ->
        val item = items("1001/2001").single().apply { count = 2; rechargeProduct = RechargeProduct().apply { discountAmount = 10; selectedIntervalFrequency = 30 } }
        RechargeCheckoutDataSource.createCheckout(listOf(item), "jane.doe@example.com", s, f)
    }

    @Test
    fun createAddressDiscountAndFetch() {
        val id = create().id
        val address = CheckoutAddress().apply { firstName = "Jane"; lastName = "Doe"; street = "1 Main Street"; city = "Springfield"; state = "IL"; country = "US"; zipcode = "62701" }
        val shipped = await<Checkout> { s, f -> RechargeCheckoutDataSource.updateCheckout(id, address, s, f) }
        // The country code US comes back as the full country name, and the address makes two
        // shipping rates available.
        assertEquals("United States" to listOf("standard", "express"), shipped.shippingAddress!!.country to shipped.shippingRates.map { it.handle })
        await<Checkout> { s, f -> RechargeCheckoutDataSource.applyDiscount("SUB10", id, s, f) }
        val fetched = await<Checkout> { s, f -> RechargeCheckoutDataSource.fetchCheckout(id, s, f) }
        // The line price is 18.00 less 10 percent, 16.20, for each of the two units.
        assertEquals(listOf(2 to BigDecimal("16.20")), fetched.lineItems.map { it.quantity to it.price })
        // Subtotal 2 × 16.20 = 32.40. SUB10 takes 3.24, a tenth of that, which leaves a total of
        // 29.16.
        assertEquals(listOf("jane.doe@example.com", BigDecimal("32.40"), BigDecimal("29.16"), BigDecimal("3.24")),
            listOf(fetched.email, fetched.subtotalPrice, fetched.totalPrice, fetched.getTotalDiscountsValue()))
        assertEquals("https://checkout.rechargeapps.com/r/pay/$id?checkout_temp_token=YOUR_CHECKOUT_TEMP_TOKEN", fetched.webUrl)
    }

    @Test
    fun refusedUpdatesReachTheUserWithTheServiceMessage() {
        val id = create().id
        val e = assertThrows(UserException::class.java) { await<Checkout> { s, f -> RechargeCheckoutDataSource.applyDiscount("BOGUS", id, s, f) } }
        // The service's own refusal text reaches the exception unchanged.
        assertEquals("Discount code BOGUS is not valid", e.message)
    }
}
