/*
 * Logs a customer into the subscriptions app and then reads products, charges, subscriptions and
 * an address through RechargeDataSource and RechargeRepository. The fetches depend on the identity
 * token, so the test waits for BelvirexUserRepository.authToken before making any of them.
 * ConfigDataSource.appId is changed for the run and put back afterwards, so other tests keep the
 * original id.
 */
package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.AppTestSupport
import co.belvirex.app.await
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.ChargesAndSubscriptions
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.dataSources.recharge.RechargeDataSource
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import co.belvirex.app.utils.repositories.user.UserRepository

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: Recharge data of the SUBSCRIPTIONS app through the Parse stand-in, for customer 7001 (identity token at login). */
@RunWith(RobolectricTestRunner::class)
class RechargeRepositoryTest {
    /**
     * Captured when the test instance is built, before the test changes it, so restore can put the
     * value back.
     */
    private val appId = ConfigDataSource.appId

    @After fun restore() { ConfigDataSource.appId = appId }

    @Test
    fun productsChargesSubscriptionsAndAddressesOfTheLoggedInCustomer() {
        AppTestSupport.startApp(AppTestSupport.SUBSCRIPTIONS_APP_ID)
        ConfigDataSource.appId = AppTestSupport.SUBSCRIPTIONS_APP_ID // the products call sends the build's own app id
        // One callback serves as both success and failure, so await returns whichever answer
        // arrives.
        await<Any> { UserRepository.authenticateUser("jane.doe@example.com", "password1", it, it) }
        // The token is set asynchronously after login, so the fetches below would run without it
        // if this wait were skipped.
        AppTestSupport.waitUntil { BelvirexUserRepository.authToken != null }
        assertFalse(RechargeRepository.isEnabled()) // as given: init never runs, the calls are made directly

        val products = await<List<RechargeProduct>> { RechargeDataSource.fetchRechargeProducts(it) }
        assertEquals(listOf(7001L, 7002L), products.map { it.id })
        // The cast fails the test if the failure callback answered with an error instead of data.
        val data = await<Any> { RechargeRepository.fetchChargesAndSubscriptions(it, it) } as ChargesAndSubscriptions
        // Pairing the two id lists checks charges and subscriptions in one assertion.
        assertEquals(listOf(9001) to listOf(6001), data.charges.map { it.id } to data.subscriptions.map { it.id })
        assertEquals(22.5, (await<Any> { RechargeRepository.getSubscription(6001, it, it) } as Subscription).price)
        assertEquals("Springfield", (await<Any> { RechargeRepository.getAddress(801, it, it) } as CheckoutAddress).city)
    }
}
