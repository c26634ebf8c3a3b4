/*
 * Checks that asFullProductId turns a numeric product id into a base64 global id that fromBase64
 * turns back into plain text. It also checks that asCurrency parses a price in the shop's currency
 * and gives 0.0 for other text; only that second test needs startApp, for the shop's currency.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.AppTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopifyIdTest {
    @Test
    fun productIdBecomesBase64GlobalIdThatDecodesBack() {
        val gid = "4412345".asFullProductId
        assertEquals("Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0LzQ0MTIzNDU=", gid)
        assertEquals("gid://shopify/Product/4412345", gid.fromBase64)
    }

    @Test
    fun asCurrencyReadsTheShopsCurrencyAndGivesZeroForOtherText() {
        AppTestSupport.startApp()
        assertEquals(18.0, "\$18.00".asCurrency(), 0.0)
        assertEquals(0.0, "free".asCurrency(), 0.0)
    }
}
