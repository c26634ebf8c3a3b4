/*
 * Tests the wishlist through WishListRepository, SimplisticDataSource and the wishlist service
 * recorded by ServiceStubs for customer 7001, and also the local list kept in preferences. The
 * start helper starts the services, then the app, logs in, and clears the repository's cached
 * data; this order gives every server-backed test a logged-in customer and no leftover cache. The
 * other tests cover paging at eight items per page with a last-page flag, refusal of a repeated
 * identical removal, and WishlistNetworkRequestHelper running at most two requests at once while
 * queuing the rest.
 */
package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.AppTestSupport
import co.belvirex.app.await
import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListRequestBody
import co.belvirex.app.models.wishlist.synchronizedwishlistqueue.SynchronizedWishlistQueue
import co.belvirex.app.utils.dataSources.wishlist.LocalWishlistDataSource
import co.belvirex.app.utils.dataSources.wishlist.SimplisticDataSource
import co.belvirex.app.utils.enums.WishlistActionRequest.ADD_TO_WISHLIST
import co.belvirex.app.utils.exceptions.WishlistUpdateAlreadyRequestedException
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.wishlistnetworkrequesthelper.WishlistNetworkRequestHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.cart.CartTestSupport
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.stub.services.ServiceStubs

import com.google.gson.JsonObject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: the wishlist through Simplistic (INTEGRATIONS app) and its stand-in, for the logged-in customer 7001; the local list. */
@RunWith(RobolectricTestRunner::class)
class WishListRepositoryTest {

    /**
     * Builds one entry in the form the wishlist service stores. Its handle is "p" plus the product
     * id, so it differs from real product handles.
     */
    private fun item(product: Int, variant: Int) = JsonObject().apply {
        addProperty("handle", "p$product"); addProperty("product_id", "$product"); addProperty("variant_id", "$variant")
    }

    private fun start() {
        ServiceStubs.start()
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        await<Any> { UserRepository.authenticateUser("jane.doe@example.com", "password1", it, it) }
        // Clears cached wishlist state left by an earlier test in the same process.
        WishListRepository.clearData()
    }

    @Test
    fun addsThroughSimplistic() {
        start()
        // Removing the customer's list makes the added variant the only entry.
        ServiceStubs.wishlist.wishlists.remove("7001")
        val tee = CartTestSupport.products("1001").single()
        val added = await<Any?> { WishListRepository.addItemToWishList("7001", "2002", tee, it, it) } as WishList
        assertEquals(listOf("2002"), added.items.map { it.variantId })
        assertEquals("2002", ServiceStubs.wishlist.wishlists["7001"]!!.single().get("variant_id").asString)
        // A successful add also records the variant in the repository's cache.
        assertTrue("2002" in WishListRepository.cachedWishlistVariantsRawIds)
    }

    @Test
    fun localListAddsNewestFirstAndRemoves() {
        // Neither the services nor a login are needed here, because the local source keeps the
        // list in preferences.
        AppTestSupport.startApp(AppTestSupport.PRODUCTION_APP_ID) // WishListRepository untouched: it reads its sources once
        val (tee, shirt) = CartTestSupport.products("1001", "1002")
        LocalWishlistDataSource.addItemToWishlist(null, "2001", tee, null, null, null)
        LocalWishlistDataSource.addItemToWishlist(null, "2004", shirt, null, null, null)
        // The later add comes first: 2004 was added after 2001.
        assertEquals(listOf("2004", "2001"), PreferencesHelper.getLocalWishlist().items.map { it.variantId })
        LocalWishlistDataSource.removeVariantFromWishList(null, "2004", null, null)
        // After removing 2004, only the tee's entry remains.
        assertEquals(listOf("classic-cotton-tee"), PreferencesHelper.getLocalWishlist().items.map { it.handle })
    }

    @Test
    fun runsAtMostItsLimitAndQueuesTheRest() {
        start()
        // The processing queue holds two entries, and the waiting queue is built without a limit.
        val processing = SynchronizedWishlistQueue(2)
        val waiting = SynchronizedWishlistQueue()
        // The helper's limit of 2 matches the processing queue's size.
        val helper = WishlistNetworkRequestHelper(2, processing, waiting)
        val answers = mutableListOf<WishList>()
        // The stand-in answers for customer 7001 only once this block (holding that key) is done.
        ServiceStubs.wishlist.wishlists.compute("7001") { _, items ->
            for (v in 2001..2003) helper.addVariantToWishlist("$v",
                SimplisticDataSource.createWishListService()!!.addVariant(WishListRequestBody("7001", "1001", "$v", "classic-cotton-tee", "")),
                { answers += it }, { throw it })
            // With the service held, the first two variants fill the processing slots and the
            // third has no slot.
            assertTrue(processing.contains("2002", ADD_TO_WISHLIST) && !processing.contains("2003", ADD_TO_WISHLIST))
            assertTrue(waiting.contains("2003", ADD_TO_WISHLIST))
            // Returning the existing list, or a new empty one, keeps the key mapped, because a
            // null result from compute would remove it.
            items ?: mutableListOf()
        }
        // All three answers arrive, including the one for the queued variant, so queued requests
        // run once a slot frees.
        AppTestSupport.waitUntil { answers.size == 3 }
        // The Elvis operator checks the waiting queue only if processing is empty, so null means
        // both queues are drained.
        assertNull(processing.unqueueFirstOrNull() ?: waiting.unqueueFirstOrNull())
    }

    @Test
    fun listsPagesFlagsTheLastAndRefusesARepeatedRequest() {
        start()
        // Nine entries: products 1001 to 1009 with variants 2001 to 2009.
        ServiceStubs.wishlist.wishlists["7001"] = (1001..1009).map { item(it, it + 1000) }.toMutableList()

        val pages = mutableListOf<Pair<List<ProductWithVariantId>, Boolean>>()
        for (page in 0..1) {
            WishListRepository.getWishListItems(page, { items, last -> pages += items to last }, { throw it })
            // Each page is awaited before the next request, so pages are stored in request order.
            AppTestSupport.waitUntil { pages.size == page + 1 }
        }
        // Nine items split as 8 on page 0 with last false, and 1 on page 1 with last true.
        assertEquals(listOf(8 to false, 1 to true), pages.map { it.first.size to it.second })
        assertEquals("2009", pages[1].first.single().variantId)

        val answers = mutableListOf<Any>()
        // Two identical removals are sent back to back; the second is refused while the first is
        // still pending.
        repeat(2) { SimplisticDataSource.removeVariantFromWishList("7001", "2001", { answers += it }, { answers += it }) }
        AppTestSupport.waitUntil { answers.size == 2 }
        // The refusal comes first, ahead of the service's answer to the first removal.
        assertTrue(answers[0] is WishlistUpdateAlreadyRequestedException)
        // Nine entries minus the removed 2001 leaves 8.
        assertEquals(8, (answers[1] as WishList).items.size)
        assertFalse(ServiceStubs.wishlist.wishlists["7001"]!!.any { it.get("variant_id").asString == "2001" })

        // The same for several variants: the repeated removal answers with its refusal.
        answers.clear()
        repeat(2) { SimplisticDataSource.removeVariantsFromWishList("7001", listOf("2002", "2003"), { answers += it }, { answers += it }) }
        AppTestSupport.waitUntil { answers.size == 2 }
        assertTrue(answers[0] is WishlistUpdateAlreadyRequestedException)
        assertTrue(answers[1] is WishList)
        // Removing 2002 and 2003 from the 8 leaves 6.
        assertEquals(6, ServiceStubs.wishlist.wishlists["7001"]!!.size)
    }

    @Test
    fun aProductWishlistedInTwoVariantsIsListedOncePerVariantOnItsOwnPage() {
        start()
        // Nine entries: variants 2001 to 2008 for products 1001 to 1008, plus a second entry for
        // product 1001 with variant 2002.
        ServiceStubs.wishlist.wishlists["7001"] = ((1001..1008).map { item(it, it + 1000) } + item(1001, 2002)).toMutableList()

        val pages = mutableListOf<List<ProductWithVariantId>>()
        for (page in 0..1) {
            WishListRepository.getWishListItems(page, { items, _ -> pages += items }, { throw it })
            AppTestSupport.waitUntil { pages.size == page + 1 }
        }
        // Page 0 holds the first eight entries; page 1 holds only product 1001's extra variant
        // 2002, even though 2002 already appeared on page 0 for product 1002.
        assertEquals(listOf((2001..2008).map { "$it" }, listOf("2002")), pages.map { items -> items.map { it.variantId } })
    }
}
