/*
 * Checks the consistent cart both ways for the integrations app. Each local cart change is pushed
 * to the cart service under the user's email, and fetchCart reads a cart kept there back into
 * CartRepository. The kept record carries a number that rises with each push and an items object
 * keyed by position. Pushes run concurrently, so the first test waits after each change until both
 * number and items match before the next change.
 */
package co.belvirex.app.utils.dataSources.consistentcart

import co.belvirex.app.AppTestSupport
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper.rawId
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartTestSupport.items
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.stub.services.ServiceStubs
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Consistent cart (INTEGRATIONS app): cart changes reach the cart service; a newer cart kept there is read back. */
@RunWith(RobolectricTestRunner::class)
class ConsistentCartDataSourceTest {

    @Test
    fun cartChangesArePushedAndANewerRemoteCartIsReadBack() {
        ServiceStubs.start()
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        CartRepository.clear()
        UserRepository.setUserEmail("jane.doe@example.com")
        val kept = { ServiceStubs.consistentCart.carts["jane.doe@example.com"] }
        // Starts from whatever number the service already keeps for this email, or 0 when it has
        // none, so earlier pushes don't skew the count.
        var pushes = kept()?.get("number")?.asInt ?: 0
        // items parses product/variant pairs into cart items: product 1001 with variant 2001,
        // product 1002 with variant 2004.
        val (tee, shirt) = items("1001/2001", "1002/2004")
        // One change at a time, until all its pushes (adding pushes twice) have landed: pushes run concurrently.
        listOf(Triple({ CartRepository.addProduct(tee) }, 2, """{"0":{"variant_id":2001,"quantity":1}}"""),
            Triple({ CartRepository.addProduct(shirt) }, 2, """{"0":{"variant_id":2001,"quantity":1},"1":{"variant_id":2004,"quantity":1}}"""),
            Triple({ CartRepository.decreaseItemCount(shirt) }, 1, """{"0":{"variant_id":2001,"quantity":1}}""")
        ).forEach { (change, n, items) ->
            change(); pushes += n
            // Both must match: for example, after the second add the number has grown by 4 from
            // the start, and items lists 2001 and 2004 once each.
            AppTestSupport.waitUntil { kept()?.get("number")?.asInt == pushes && kept()!!.get("items").toString() == items }
        }

        // The number 99 is above any count reached above, so the service's cart counts as newer
        // and is taken over.
        ServiceStubs.consistentCart.carts["jane.doe@example.com"] = JsonParser.parseString(
            """{"items":{"0":{"variant_id":2004,"quantity":3},"1":{"variant_id":2008,"quantity":1}},"number":99}""").asJsonObject
        CartRepository.fetchCart()
        // fetchCart is asynchronous; the wait ends once both kept lines are in the local cart.
        AppTestSupport.waitUntil { CartRepository.products.size == 2 }
        assertEquals(listOf("2004" to 3, "2008" to 1), CartRepository.products.map { it.variant.rawId() to it.count })
        // Variant 2008's product is resolved from the shop's data, giving product 1003.
        assertEquals("1003", CartRepository.products[1].product.rawId())
        // Read back, not pushed again: the service keeps its cart and number.
        assertEquals(99, kept()!!.get("number").asInt)
    }

    @Test
    fun aRemoteCartIsReadOnAFreshInstallWithEachQuantityOnItsOwnVariant() {
        ServiceStubs.start()
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        CartRepository.updateCartItems(emptyList(), false)
        UserRepository.setUserEmail("sam.roe@example.com")
        PreferencesHelper.setSyncNumber(null) // nothing stored, as on a fresh install
        // The second item has no variant id.
        ServiceStubs.consistentCart.carts["sam.roe@example.com"] = JsonParser.parseString(
            """{"items":{"0":{"variant_id":2004,"quantity":3},"1":{"quantity":2},"2":{"variant_id":2008,"quantity":1}},"number":5}""").asJsonObject
        CartRepository.fetchCart()
        AppTestSupport.waitUntil { CartRepository.products.isNotEmpty() }
        // The item without a variant_id is dropped, and each quantity stays on its own variant: 3
        // on 2004 and 1 on 2008, with the 2 not shifted onto a neighbour.
        assertEquals(listOf("2004" to 3, "2008" to 1), CartRepository.products.map { it.variant.rawId() to it.count })
    }
}
