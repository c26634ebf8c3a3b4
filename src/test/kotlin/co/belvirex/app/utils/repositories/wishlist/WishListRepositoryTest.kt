package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.AppTestSupport
import co.belvirex.app.models.WishList
import co.belvirex.app.utils.dataSources.wishlist.SimplisticDataSource
import co.belvirex.app.utils.exceptions.WishlistUpdateAlreadyRequestedException
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.stub.services.ServiceStubs

import com.google.gson.JsonObject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: the wishlist through Simplistic (INTEGRATIONS app) and its stand-in, for the logged-in customer 7001. */
@RunWith(RobolectricTestRunner::class)
class WishListRepositoryTest {

    private fun item(product: Int, variant: Int) = JsonObject().apply {
        addProperty("handle", "p$product"); addProperty("product_id", "$product"); addProperty("variant_id", "$variant")
    }

    @Test
    fun listsPagesFlagsTheLastAndRefusesARepeatedRequest() {
        ServiceStubs.start()
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        var done: Any? = null
        UserRepository.authenticateUser("jane.doe@example.com", "password1", { done = it }, { done = it })
        AppTestSupport.waitUntil { done != null }
        ServiceStubs.wishlist.wishlists["7001"] = (1001..1009).map { item(it, it + 1000) }.toMutableList()

        val pages = mutableListOf<Pair<List<ProductWithVariantId>, Boolean>>()
        for (page in 0..1) {
            WishListRepository.getWishListItems(page, { items, last -> pages += items to last }, { throw it })
            AppTestSupport.waitUntil { pages.size == page + 1 }
        }
        assertEquals(listOf(8 to false, 1 to true), pages.map { it.first.size to it.second })
        assertEquals("2009", pages[1].first.single().variantId)

        val answers = mutableListOf<Any>()
        repeat(2) { SimplisticDataSource.removeVariantFromWishList("7001", "2001", { answers += it }, { answers += it }) }
        AppTestSupport.waitUntil { answers.size == 2 }
        assertTrue(answers[0] is WishlistUpdateAlreadyRequestedException)
        assertEquals(8, (answers[1] as WishList).items.size)
        assertFalse(ServiceStubs.wishlist.wishlists["7001"]!!.any { it.get("variant_id").asString == "2001" })
    }
}
