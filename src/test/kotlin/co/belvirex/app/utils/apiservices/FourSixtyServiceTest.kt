/*
 * Calls the timeline endpoint through the app's Retrofit client, whose base URL comes from the
 * SHOPPABLE_INSTAGRAM integration value. It checks that a page for the demo shop holds two posts,
 * the first linking three products by remote id, and that an unknown shop answers with an error
 * status.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.stub.services.ServiceStubs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shoppable photo timeline service (used by no screen), through the app's Retrofit client. */
@RunWith(RobolectricTestRunner::class)
class FourSixtyServiceTest {
    @Test
    fun timelinePageListsPostsWithTheirLinkedProducts() {
        ServiceStubs.start()
        val service = RetrofitHelper.createClient(IntegrationsValues.SHOPPABLE_INSTAGRAM.url).create(FourSixtyService::class.java)
        val page = service.fetchFourSixtyModels("demo-shop", 1, 2).execute().body()!!
        assertEquals(2, page.results.size)
        assertEquals(listOf("1001", "1003", "1007"), page.results[0].links.map { it.product?.remoteId })
        // execute() returns a response for an error status instead of throwing, so code() reads
        // 404 directly.
        assertEquals(404, service.fetchFourSixtyModels("no-such-shop", 1, 2).execute().code())
    }
}
