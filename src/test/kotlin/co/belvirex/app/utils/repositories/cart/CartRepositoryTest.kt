package co.belvirex.app.utils.repositories.cart

import co.belvirex.app.AppTestSupport
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper.rawId
import co.belvirex.app.utils.repositories.cart.CartTestSupport.items
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** Job 7: the cart kept in preferences and reloaded with fresh products. A sandbox of its own (the package only tells
 *  it apart): a count that an earlier class posted and never delivered would hold back every later post. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["co.belvirex.app.utils.repositories.cart"])
class CartRepositoryTest {

    @Test
    fun addChangeRemoveKeptInPreferencesAndReloadedWithFreshProducts() {
        AppTestSupport.startApp()
        // Start empty so counts left by an earlier test of this sandbox are not added to.
        CartRepository.clear()
        val (tee, shirt) = items("1001/2001", "1002/2004")
        CartRepository.addProduct(tee)
        CartRepository.addProduct(shirt)
        CartRepository.addItemCount(tee)
        CartRepository.addProduct(items("1001/2001").single()) // the same variant again adds to its count
        CartRepository.decreaseItemCount(shirt)

        // Tee: 1 added, +1 from addItemCount, +1 from adding the same variant = 3. The shirt went
        // from 1 to 0 and left the cart entirely.
        assertEquals(listOf(tee.variant.id.toString() to 3), PreferencesHelper.getCartItems()!!.map { it.variantId to it.count })
        assertEquals(3, CartRepository.itemsCountLiveData.value)
        // Three tees only: 3 × 18.00 = 54.00.
        assertEquals(BigDecimal("54.00"), CartRepository.subtotal)

        CartRepository.initCart()
        // A product that is not the same instance as tee.product shows the reload fetched it fresh
        // rather than reusing the saved one.
        AppTestSupport.waitUntil { CartRepository.products.singleOrNull()?.product?.let { it !== tee.product } == true }
        assertEquals(3, CartRepository.products.single().count)
    }

    @Test
    fun outOfStockCorrectionSetsCountsAndKeepsTheCartOrder() {
        AppTestSupport.startApp()
        CartRepository.updateCartItems(items("1001/2002", "1002/2004", "1003/2008"), false)
        val corrected = items("1001/2002").single().apply { count = 2 }
        CartRepository.updateOutOfStockQuantities(listOf(corrected))
        // Only variant 2002 takes the corrected count; the other lines keep count 1 and their
        // places.
        assertEquals(listOf("2002" to 2, "2004" to 1, "2008" to 1), CartRepository.products.map { it.variant.rawId() to it.count })
    }
}
