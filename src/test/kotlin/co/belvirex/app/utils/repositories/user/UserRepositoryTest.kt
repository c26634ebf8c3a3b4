/*
 * Tests the customer account flow through UserRepository: creating a customer, logging in, reading
 * the token, email and orders, resetting the password and logging out. It also covers the identity
 * token that BelvirexUserRepository obtains after login. Login sets the token asynchronously, so
 * the test waits for it before identifyUser is called again. The second test shows that a failed
 * login stores no token, and that an expired stored token counts as logged out while staying
 * stored.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.AppTestSupport
import co.belvirex.app.await
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository

import com.shopify.buy3.StandInShop

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.Date

/** Jobs 5 and 6: the customer account through the Storefront stand-in, and the identity token through the Parse stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    @Before
    fun start() {
        // The shop data is reset before the app starts, so each test begins from the same accounts
        // and orders.
        StandInShop.reset()
        AppTestSupport.startApp()
    }

    @Test
    fun registerLogInDetailsOrdersRecoverAndLogOut() {
        // `done` serves as both callbacks, so the cast below fails if creation answered with an
        // error.
        val created = await<Any> { done -> UserRepository.createCustomer("Sam", "Lee", "sam.lee@example.com", "secret12", done, done) }
        assertEquals("sam.lee@example.com", (created as com.shopify.buy3.Storefront.Customer).email)

        val customer = await<Any> { done -> UserRepository.authenticateUser("jane.doe@example.com", "password1", done, done) }
        // RawIdHelper.rawId must reduce the customer's id to "7001".
        assertEquals("7001", co.belvirex.app.utils.helpers.RawIdHelper.rawId(customer as com.shopify.buy3.Storefront.Customer))
        assertTrue(UserRepository.isUserLoggedIn())
        // 29L keeps the product a Long. As an Int, 29 × 86,400,000 = 2,505,600,000 would pass
        // Int.MAX_VALUE and wrap. The token must outlive 29 days from now.
        assertTrue(UserRepository.getUserToken()!!.getExpiration().after(Date(System.currentTimeMillis() + 29L * 86_400_000)))
        assertEquals("jane.doe@example.com", UserRepository.getUserEmail())
        // The first wait only needs any token; the second needs a non-empty one before it is saved
        // for comparison.
        AppTestSupport.waitUntil { BelvirexUserRepository.authToken != null }
        // identifying with only a failure callback: a token from the server is no failure
        AppTestSupport.waitUntil { !BelvirexUserRepository.authToken.isNullOrEmpty() }
        val token = BelvirexUserRepository.authToken
        var failure: Throwable? = null
        // The success callback is null, so only a change in authToken shows that the second
        // identification finished, and `failure` must stay unset.
        BelvirexUserRepository.identifyUser(null) { failure = it }
        AppTestSupport.waitUntil { BelvirexUserRepository.authToken != token }
        assertNull(failure)

        val orders = await<Any?> { done -> UserRepository.getUserOrders(done, done) } as List<*>
        assertEquals(1, orders.size)
        // The success callback's argument is not used; wrapping it as done(true) lets await return
        // true on success.
        assertEquals(true, await<Any> { done -> UserRepository.resetUserPassword("jane.doe@example.com", { done(true) }, done) })

        // Logging out through PreferencesHelper must clear everything UserRepository reports
        // below.
        PreferencesHelper.logout()
        assertFalse(UserRepository.isUserLoggedIn())
        assertNull(UserRepository.user)
        assertNull(UserRepository.getUserEmail())
    }

    @Test
    fun wrongPasswordFailsAndExpiredTokenCountsAsLoggedOut() {
        val error = await<Any> { done -> UserRepository.authenticateUser("jane.doe@example.com", "wrong", done, done) }
        assertTrue(error is UserException)
        // A rejected login stores no token.
        assertNull(UserRepository.getUserToken())

        // Sets a token whose expiration is already in the past.
        UserRepository.setUserToken(UserToken("expired-token", "2001-01-01T00:00:00Z"))
        assertFalse(UserRepository.isUserLoggedIn())
        // With no failure callback, getUserId answers null; getUserOrders also answers null rather
        // than a list.
        assertNull(await<String?> { done -> UserRepository.getUserId(done, null) })
        assertNull(await<Any?> { done -> UserRepository.getUserOrders(done, done) })
        // The expired token stays stored, so isUserLoggedIn judges by expiration, not by whether a
        // token is present.
        assertNotNull(UserRepository.getUserToken())
    }
}
