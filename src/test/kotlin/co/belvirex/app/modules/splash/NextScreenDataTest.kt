/*
 * Runs SplashViewModel.startApplication with Parse, the first-block load and the refer-a-friend
 * source replaced by objects that answer at once. It then reads the data of the main-screen event
 * for a range of intents. Deep links on the shop host map product, collection-product, collection
 * and other paths to their keys. Push extras map raw ids to global ids, and a deep link takes
 * precedence over extras in the same intent. The launcher source is checked after a product link
 * and after a push.
 */
package co.belvirex.app.modules.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper

import co.belvirex.app.utils.ParseHelper
import co.belvirex.app.utils.ParseInterface
import co.belvirex.app.utils.dataSources.referfriend.ReferFriendDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSourceInterface
import co.belvirex.app.utils.enums.AppLauncherSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper

import com.belmenia.sdk.Message

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 2: the start's next-screen data from a deep link (DeepLinkHelper) or a push payload (NotificationPayloadHelper). */
@RunWith(RobolectricTestRunner::class)
class NextScreenDataTest {
    private val shop = "https://demo-shop.example.com"

    /** The data of the main-screen event, with the config load and the first block standing in as done. */
    private fun route(intent: Intent): Map<String, String?> {
        val viewModel = SplashViewModel(
            parse = object : ParseInterface by ParseHelper {
                override fun initializeParse(context: Context, parseApplicationId: String, parseClientKey: String, parseServer: String) {}
                // Calls success synchronously, so the start goes straight on to the block step.
                override fun queryApplication(context: Context, appId: String, success: () -> Unit, failure: (error: Exception) -> Unit) = success()
            },
            blocksDataSource = object : BlocksDataSourceInterface by BlocksDataSource {
                override fun processFirstMultiBlock(success: () -> Unit) = success()
            },
            talkableDataSource = object : ReferFriendDataSource {
                override fun isEnabled() = false
                override fun loadOffer(onSuccess: (String) -> Unit, onFailure: (Exception?) -> Unit) {}
            })
        viewModel.startApplication(RuntimeEnvironment.getApplication(), intent)
        // Runs the work posted to the main looper so the event's value is set before it is read; a
        // null value fails the test at the !! operator.
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.startMainSingleEvent.value!!
    }

    /**
     * Builds a VIEW intent by prefixing the shop origin to the given path.
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse(shop + path))

    @Test
    fun deepLinkBranchesFirstThenPayloadKeysInOrder() {
        // The variant query parameter keeps its raw value here, unlike the push ids further down.
        assertEquals(mapOf("product_handle" to "classic-cotton-tee", "variant_id" to "2002"), route(link("/products/classic-cotton-tee?variant=2002")))
        assertEquals(AppLauncherSource.DEEP_LINK_PRODUCT, PreferencesHelper.getAppLauncherSource())
        // A product under a collection path still routes to the product, with variant_id present
        // but null when the link has no variant.
        assertEquals(mapOf("product_handle" to "tee", "variant_id" to null), route(link("/collections/shirts/products/tee")))
        assertEquals(mapOf("collectionHandle" to "sale"), route(link("/collections/sale")))
        // A path that is neither a product nor a collection passes the full link through under
        // url.
        assertEquals(mapOf("url" to "$shop/pages/about"), route(link("/pages/about")))
        // a deep link wins over the payload of the same intent
        assertEquals(mapOf("collectionHandle" to "sale"), route(link("/collections/sale").putExtra("productId", "1001")))

        // push payloads: raw ids become Shopify global ids; productId, variantId, collectionId, cart in that order
        assertEquals(mapOf("product_id" to RawIdHelper.toProductId("1001")), route(Intent().putExtra("productId", "1001").putExtra("variantId", "2002")))
        // A push start leaves no launcher source, even though an earlier link in this test set
        // one.
        assertNull(PreferencesHelper.getAppLauncherSource())
        // Only the first key found in order is used, so variantId here wins over cart, just as
        // productId above won over variantId.
        assertEquals(mapOf("variant_id" to RawIdHelper.toVariantId("2002")), route(Intent().putExtra("variantId", "2002").putExtra("cart", "true")))
        assertEquals(mapOf("collection_id" to RawIdHelper.toCollectionId("4001")), route(Intent().putExtra("collectionId", "4001")))
        // The cart value is passed through unchanged under showCart.
        assertEquals(mapOf("showCart" to "true"), route(Intent().putExtra("cart", "true")))
        // the parcelled push message's attributes when the extras lack the key
        val message = Message(JSONObject("""{"id":"m1","attributes":{"collectionId":"4003"}}"""))
        // A Message stored under the SDK's parcelable extra key is read through its attributes
        // when the extras have no matching key.
        assertEquals(mapOf("collection_id" to RawIdHelper.toCollectionId("4003")), route(Intent().putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message)))
        // A plain launch with no link and no payload yields an empty map, not null.
        assertEquals(emptyMap<String, String?>(), route(Intent(Intent.ACTION_MAIN)))
    }
}
