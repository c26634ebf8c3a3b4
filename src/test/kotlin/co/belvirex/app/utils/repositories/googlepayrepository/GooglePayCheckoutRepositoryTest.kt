/*
 * Tests GooglePayCheckoutRepository on a checkout built for one cart item, first with no wallet
 * provider on PayHelper and then with a provider object installed. Setup starts the app, sets the
 * user email, awaits a product checkout and registers it through androidPayCheckout with a
 * GoogleApiClient built on the Robolectric application. The teardown clears
 * PayHelper.walletProvider, so a provider set by one test never reaches the next. In the wallet
 * test the order matters: updateCheckout copies the masked wallet's address onto the checkout, and
 * only after that does requestFullWallet price the cart.
 */
package co.belvirex.app.utils.repositories.googlepayrepository

import android.os.Looper
import co.belvirex.app.AppTestSupport
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.repositories.cart.CartTestSupport.await
import co.belvirex.app.utils.repositories.cart.CartTestSupport.items
import co.belvirex.app.utils.repositories.user.UserRepository
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.internal.service.Common
import com.google.android.gms.identity.intents.model.UserAddress
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.pay.PayCart
import com.shopify.buy3.pay.PayHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Google Pay for a product (production app): the wallet is the stand-in's PayHelper.walletProvider. */
@RunWith(RobolectricTestRunner::class)
class GooglePayCheckoutRepositoryTest {
    /**
     * The city of this address and the first word of its name are checked after updateCheckout
     * copies the address onto the checkout.
     */
    private val address = UserAddress("Jane Doe", "1 Main Street", "", "Springfield", "IL", "US", "62701", "2175550101")
    private lateinit var checkout: Checkout

    @Before fun start() {
        AppTestSupport.startApp()
        UserRepository.setUserEmail("jane.doe@example.com")
        // await turns the success and failure callbacks into one returned value, and `single()`
        // fails setup unless the item lookup yields exactly one item.
        checkout = await { s, f -> GooglePayCheckoutRepository.productCheckout(items("1001/2001").single(), s, f) }
        // Registers this checkout with the repository, so getCheckout can later be compared
        // against this exact instance.
        GooglePayCheckoutRepository.androidPayCheckout(GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Common.API).build(), checkout)
    }

    @After fun reset() { PayHelper.walletProvider = null }

    @Test
    fun noWalletReadyCallsNothingBackAndKeepsTheCheckout() {
        // Every callback argument lands here, so an empty list at the end shows that none of the
        // three calls answered, neither with success nor with failure.
        val calls = mutableListOf<Any?>()
        GooglePayCheckoutRepository.requestFullWallet() // no wallet answers: the screens get none to hand on
        GooglePayCheckoutRepository.updateCheckout(GooglePayCheckoutRepository.getMaskedWallet(), { calls += it }, { calls += it })
        GooglePayCheckoutRepository.completeAndroidCheckout(null, { calls += "paid" }, { calls += it })
        // Draining the main looper runs any callbacks that were only posted, so a delayed answer
        // would still appear in `calls` before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any?>(), calls)
        // assertSame checks identity rather than equality, so the repository must still hold the
        // very object registered in setup.
        assertSame(checkout, GooglePayCheckoutRepository.getCheckout())
    }

    @Test
    fun walletAddressAndShippingReachTheCheckoutAndTheBlankKeyStopsTheCompletion() {
        var full: FullWallet? = null
        // The masked wallet always carries the fixed address. The full wallet is saved in `full`
        // and its token embeds `cart.totalPrice`, so the assertion can tell which total the wallet
        // was asked for.
        PayHelper.walletProvider = object : PayHelper.WalletProvider {
            override fun maskedWallet(cart: PayCart, publicKey: String) = MaskedWallet(address)
            override fun fullWallet(cart: PayCart, maskedWallet: MaskedWallet) =
                FullWallet("gtx-1", "jane.doe@example.com", maskedWallet.buyerShippingAddress, "token-${cart.totalPrice}").also { full = it }
        }
        // No google-pay integration key: the repository asks no masked wallet itself, the screen's own request does.
        val masked = PayHelper.requestMaskedWallet(null, PayCart.builder().build(), "")
        // updateCheckout's success value must be a two-element list. Any other value, including a
        // failure, makes the cast or the size check fail.
        assertEquals(2, (await<Any?> { s, f -> GooglePayCheckoutRepository.updateCheckout(masked, s, f) } as List<*>).size)
        val shipped = GooglePayCheckoutRepository.getCheckout()!!
        assertEquals("Springfield" to "Jane", shipped.shippingAddress!!.city to shipped.shippingAddress!!.firstName)
        GooglePayCheckoutRepository.requestFullWallet()
        // For example, a shipped total of 30.00 would have to produce the token "token-30.00",
        // which proves the cart was priced after updateCheckout.
        assertEquals("token-${shipped.totalPrice}", full!!.paymentMethodToken) // the wallet is asked for the total with shipping
        // The blank Google Pay public key gives no payment token, so completion stops before any payment.
        assertThrows(NullPointerException::class.java) { GooglePayCheckoutRepository.completeAndroidCheckout(full, {}, { throw it }) }
    }
}
