/*
 * Checks that SearchRepository sends searches to whichever backend the started app's settings
 * enable, and how each backend pages. The startApp helper rewrites the repository's private
 * backend switches through reflection because the repository reads them only once. With all
 * switches off, searches go through the Shopify source, and successive empty-term searches
 * continue from a stored position. The instant-search test adds its integration to the live
 * settings after startup and calls InstantSearchDataSource directly.
 */
package co.belvirex.app.utils.repositories.search

import co.belvirex.app.AppTestSupport
import co.belvirex.app.await
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.search.AlgoliaDataSource
import co.belvirex.app.utils.dataSources.search.AlgoliaUrbanPlanetDataSource
import co.belvirex.app.utils.dataSources.search.InstantSearchDataSource
import co.belvirex.app.utils.dataSources.search.SearchaniseDataSource
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource
import co.belvirex.stub.services.ServiceStubs

import com.google.gson.Gson

import com.shopify.buy3.Storefront

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: product search through the backend that the app's settings enable. */
@RunWith(RobolectricTestRunner::class)
class SearchRepositoryTest {

    /** Starts [appId]; SearchRepository reads its backend switches once, as at the app's first search, so they are read again here. */
    private fun startApp(appId: String) {
        AppTestSupport.startApp(appId)
        // Each private boolean named here gets the matching source's isEnabled() value. A renamed
        // field makes getDeclaredField throw NoSuchFieldException, and SearchRepository is passed
        // as the instance because it is an object.
        mapOf("isInstantSearchEnabled" to InstantSearchDataSource, "isAlgoliaEnabled" to AlgoliaDataSource,
            "isUrbanPlanetAlgoliaEnabled" to AlgoliaUrbanPlanetDataSource, "isSearchaniseEnabled" to SearchaniseDataSource).forEach { (name, source) ->
            SearchRepository::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(SearchRepository, source.isEnabled())
        }
        // Resets stored paging so the first search of each test starts from the beginning.
        SearchRepository.clearSearch()
    }

    /**
     * The failure callback throws AssertionError, so any search error fails the test instead of
     * hanging await.
     */
    private fun search(term: String) = await<List<Storefront.Product?>> { ok -> SearchRepository.searchProducts(term, ok) { throw AssertionError(it) } }

    @Test
    fun shopifySearchPagesWithItsCursorUntilEmpty() {
        startApp(AppTestSupport.PRODUCTION_APP_ID)
        // None of the four switches is on for this app, so the Shopify source is chosen.
        assertSame(ShopifySearchDataSource, SearchRepository.dataSource)
        assertEquals(listOf("classic-cotton-tee", "cotton-socks-three-pack"), search("cotton").map { it?.handle })
        // Repeated empty-term searches continue from where the last one stopped instead of
        // restarting, so each call returns the next page; the sizes 8, 10 and 10 are what the
        // shop's data yields.
        assertEquals(8, search("").size)
        assertEquals(10, search("").size)
        assertEquals(10, search("").size)
        // An unmatched term answers with an empty list through the success callback, not an error.
        assertEquals(emptyList<Storefront.Product?>(), search("no-such-thing"))
    }

    @Test
    fun algoliaHitsOfTheIntegrationsAppBecomeShopProducts() {
        ServiceStubs.start()
        startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        assertSame(AlgoliaDataSource, SearchRepository.dataSource)
        // Compared as a set because the order of the hits is not checked.
        assertEquals(setOf("classic-cotton-tee", "cotton-socks-three-pack"), search("cotton").map { it?.handle }.toSet())
        // The request most recently recorded by the search service must name this index.
        assertEquals("demo_shop_products", ServiceStubs.algolia.searches.last()["index"])
    }

    @Test
    fun instantSearchAsksTheConfiguredStoreAndItsNextPage() {
        ServiceStubs.start()
        // This calls AppTestSupport.startApp directly rather than the helper, so the repository's
        // switches are left alone.
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        BelvirexConfiguration.app!!.settings!!.integrations += Gson().fromJson("""{"name": "instant-search-plus", "enabled": true, "key": "isp-demo-key",
            "fields": {"storeId": "5551234", "domain": "demo-shop.myshopify.com"}}""", Integration::class.java)
        // `next` false asks for the first page, and true asks for the page after it.
        val page = { next: Boolean -> await<List<Storefront.Product>> { ok -> InstantSearchDataSource.searchProducts("", next, ok) { throw AssertionError(it) } } }
        assertEquals(10, page(false).size)
        assertEquals(0, page(true).size) // the shop's ten products all fit on the first page
        // takeLast(2) picks the two requests made here: both use the store id from the
        // integration's fields, with pages "1" then "2".
        assertEquals(listOf("5551234" to "1", "5551234" to "2"), ServiceStubs.instantSearch.searches.takeLast(2).map { it["store_id"] to it["page"] })
    }
}
