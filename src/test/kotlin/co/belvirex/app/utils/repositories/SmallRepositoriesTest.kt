/*
 * Covers four small repositories against the data that startApp loads: recently viewed items, the
 * favourite store, switching the app id, and the instalment payment message. Each test starts the
 * app itself. The recently viewed and app switch tests also need a logged-in customer, made with
 * logIn. Recently viewed items are written with saveItem and read back asynchronously through
 * getItems, so order and repeats are checked on the list read back.
 */
package co.belvirex.app.utils.repositories

import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.await
import co.belvirex.app.models.quadpay.QuadPayMessage
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.cart.CartTestSupport
import co.belvirex.app.utils.repositories.quadpay.QuadPayRepository
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.user.UserRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.math.BigDecimal

/** Jobs 16, 19, 20 and 22: QuadPay message, recently viewed, favourite store and the admin's app switch. */
@RunWith(RobolectricTestRunner::class)
class SmallRepositoriesTest {

    /**
     * One callback takes both success and failure, so logIn only waits for an answer and does not
     * check what it was.
     */
    private fun logIn() = await<Any> { UserRepository.authenticateUser("jane.doe@example.com", "password1", it, it) }

    @Test
    fun recentlyViewedKeepsTheLoggedInCustomersProductsNewestFirst() {
        AppTestSupport.startApp()
        val (tee, shirt) = CartTestSupport.items("1001/2001", "1002/2004")
        // While no customer is logged in, saveItem keeps nothing.
        RecentlyViewedRepository.saveItem(tee.variant) // logged out: not kept
        assertTrue(PreferencesHelper.getRecentlyViewedItems().isEmpty())
        logIn()
        listOf(tee, shirt, tee).forEach { RecentlyViewedRepository.saveItem(it.variant) }
        // getItems' failure callback does not hand over an Exception, so its value is wrapped in
        // one for await.
        val seen = CartTestSupport.await<List<ProductWithVariantId>> { ok, ko -> RecentlyViewedRepository.getItems(ok, { ko(Exception(it)) }) }
        // Saving tee, shirt, tee lists the tee first and only once: saving a variant again moves
        // it to the front instead of adding a second entry.
        assertEquals(listOf("classic-cotton-tee", "linen-button-shirt"), seen.map { it.product.handle })
        // Twenty more saves of one variant still leave two entries, so repeats do not grow the
        // list.
        repeat(20) { RecentlyViewedRepository.saveItem(tee.variant) } // the same variant again and again
        val still = CartTestSupport.await<List<ProductWithVariantId>> { ok, ko -> RecentlyViewedRepository.getItems(ok, { ko(Exception(it)) }) }
        assertEquals(listOf("classic-cotton-tee", "linen-button-shirt"), still.map { it.product.handle })
    }

    @Test
    fun favouriteStoreIsKept() {
        AppTestSupport.startApp()
        val store = BelvirexConfiguration.app!!.storeLocations.single()
        StoreLocatorRepository.updateFavoriteStore(store)
        assertEquals("Demo Shop Downtown", StoreLocatorRepository.favoritedStore?.name)
        assertTrue(StoreLocatorRepository.hasFavoriteStore)
    }

    @Test
    fun appSwitchKeepsTheChosenAppIdAndLogsOut() {
        AppTestSupport.startApp()
        logIn()
        assertEquals("Demo Shop", AppSwitchRepository.getCurrentApplication()?.title)
        PreferencesHelper.setAppId(AppTestSupport.INTEGRATIONS_APP_ID)
        // resetApplication picks up the app id stored just before it, and the switch logs the
        // customer out.
        AppSwitchRepository.resetApplication()
        assertTrue(AppSwitchRepository.isCurrentApp(AppTestSupport.INTEGRATIONS_APP_ID))
        assertEquals("Demo Shop Plus", AppSwitchRepository.getCurrentApplication()?.title)
        assertFalse(UserRepository.isUserLoggedIn())
    }

    @Test
    fun quadPayMessageForEligibleAndTooLowPrices() {
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        // 40.00 splits into four payments of $10.00.
        assertEquals(QuadPayMessage(R.string.quad_pay_eligible_message, 4, "\$10.00"), QuadPayRepository.getQuadPayMessage(BigDecimal("40.00")))
        // 20 is too low for the eligible message. The ineligible message carries 35, and the next
        // line shows that a price of exactly 35 is eligible, at 4 × $8.75.
        assertEquals(QuadPayMessage(R.string.quad_pay_ineligible_message, 4, "35"), QuadPayRepository.getQuadPayMessage(BigDecimal("20")))
        assertEquals(QuadPayMessage(R.string.quad_pay_eligible_message, 4, "\$8.75"), QuadPayRepository.getQuadPayMessage(BigDecimal("35")))
    }
}
