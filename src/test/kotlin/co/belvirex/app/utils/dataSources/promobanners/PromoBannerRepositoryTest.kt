package co.belvirex.app.utils.dataSources.promobanners

import co.belvirex.app.AppTestSupport
import co.belvirex.app.utils.dataSources.PromoBannerDataSource
import co.belvirex.app.utils.enums.PromoType
import co.belvirex.app.utils.helpers.PromoBannerHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartTestSupport
import co.belvirex.stub.services.ServiceStubs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 9 and the cells' banners: the INTEGRATIONS app's promos (20 % off regular-priced sale items; buy one, get one
 * $5 off on the front page) shown for a product and priced on the cart by `integrations_ym_calculatePromos`.
 */
@RunWith(RobolectricTestRunner::class)
class PromoBannerRepositoryTest {

    @Test
    fun bannerAndCartPriceForAFrontPageProductNoneForASaleItemNoPromoAppliesTo() {
        ServiceStubs.start()
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        val (shirt, tote) = CartTestSupport.items("1002/2004", "1004/2011")
        val banner = PromoBannerRepository.getPromoConfig(shirt.product)!!
        assertEquals("Buy one, get one at \$5 off" to PromoType.BXGY, banner.text to banner.promoType)
        assertNull(PromoBannerHelper.getPromoBannerPrice(48.0, banner)) // a buy-x-get-y banner shows no price
        assertNull(PromoBannerRepository.getPromoConfig(tote.product)) // on sale: not regular priced; not on the front page

        shirt.count = 2
        CartRepository.products = listOf(shirt, tote)
        // Pricing runs asynchronously once products is set, so this waits for the attribute to
        // appear.
        AppTestSupport.waitUntil { shirt.customAttributes?.get("_discounted_price") != null }
        // Two shirts at 48.00 make 96.00, and $5 off the second gives 91.00.
        assertEquals("91.00", shirt.customAttributes!!["_discounted_price"])
        // Amount, title and discount type, separated by semicolons.
        assertEquals("5.0;Buy one, get one at \$5 off;MoneyDiscount", shirt.customAttributes!!["_discounts"])
        assertNull(tote.customAttributes?.get("_discounted_price"))
        // Empties the cart so the next test does not start with these items.
        CartRepository.clear()
    }

    @Test
    fun cartSentToThePromoCalculationInWholeCents() {
        AppTestSupport.startApp(AppTestSupport.INTEGRATIONS_APP_ID)
        val tote = CartTestSupport.items("1004/2011").single()
        tote.variant.priceV2.responseData["amount"] = "19.99" // the shop's prices are whole; a price in cents
        val cart = PromoBannerDataSource.formatCartDiscountJson(listOf(tote), 19.99, 1)
        // 19.99 × 100 is 1998.999… as a double, so truncating instead of rounding would give 1998
        // here and in the subtotal.
        assertEquals(1999, (cart["line_items"] as List<Map<String, Any>>).single()["price"])
        assertEquals(1999, cart["subtotal"])
    }
}
