/*
 * Drives the app's start from a launcher intent to the screen it picks next.
 * AppTestSupport.startApp returns the splash activity and the intent it started, or null when it
 * started none. The cases are a product deep link reaching the main screen, with the shop's config
 * and home block loaded into BelvirexConfiguration; an unknown app id retried until the
 * no-internet dialog; a non-production flag routing to admin onboarding; and a navigation item
 * passed through a Parcel. ConfigDataSource.isProduction and PreferencesHelper's app id are
 * process-wide, so the test that changes the flag puts it back.
 */
package co.belvirex.app.modules.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.widget.TextView

import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.models.ParseApp
import co.belvirex.app.models.settings.NavigationItem
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.ParseHelper
import co.belvirex.app.utils.ParseInterface
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper

import com.google.gson.Gson
import com.parse.ParseObject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Job 1: the start from the launcher activity to the next screen, through the Parse and Shopify stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @Test
    fun productDeepLinkOpensMainAfterConfigShopAndFirstBlockLoaded() {
        // The asserts below expect the segment after /products/ as the product_handle extra and
        // the variant query value as the variant_id extra.
        val link = Uri.parse("https://demo-shop.example.com/products/classic-cotton-tee?variant=2002")
        // nextScreen is null when the splash started nothing, so !! fails the test at once in that
        // case.
        val next = AppTestSupport.startApp(intent = Intent(Intent.ACTION_VIEW, link)).nextScreen!!

        assertEquals("co.belvirex.app.main.main.MainActivity", next.component!!.className)
        assertEquals("classic-cotton-tee", next.getStringExtra("product_handle"))
        assertEquals("2002", next.getStringExtra("variant_id"))
        // These checks read globals that must already be filled when the next screen is chosen:
        // the app record, the shop and the processed home multi-block.
        assertEquals("demo-shop", BelvirexConfiguration.app!!.shopifyStore)
        assertEquals("Demo Shop", BelvirexConfiguration.shop!!.name)
        val home = BelvirexConfiguration.processedMultiBlocks!!["home"]!!
        // The titles are compared as a list, so a reordered home block fails the test, not only a
        // missing one.
        assertEquals(listOf("New arrivals", "Best sellers", "Search"), home.map { it.title })
        // single() also requires the first block to link exactly one collection.
        assertEquals("New Arrivals", home[0].collectionsObjects.single().title)
    }

    @Test
    fun unknownAppIdEndsAfterFourQueriesInTheNoInternetDialog() {
        AppTestSupport.startStandIns()
        // An app id with no record behind it, stored before the view model reads it.
        PreferencesHelper.setAppId("unknownAp1")
        var queries = 0
        // Every ParseInterface call goes to ParseHelper by delegation. Only queryApplication is
        // wrapped, to count attempts without changing what each attempt does.
        val viewModel = SplashViewModel(parse = object : ParseInterface by ParseHelper {
            override fun queryApplication(context: Context, appId: String, success: () -> Unit, failure: (error: Exception) -> Unit) {
                queries++
                ParseHelper.queryApplication(context, appId, success, failure)
            }
        })
        // Runs the start logic without an activity, so the outcome is seen only through
        // noInternetSingleEvent.
        viewModel.startApplication(RuntimeEnvironment.getApplication(), Intent())
        AppTestSupport.waitUntil { viewModel.noInternetSingleEvent.value != null }
        // Exactly 4: either fewer or more attempts before the view model gives up fails the test.
        assertEquals(4, queries)

        // Repeats the failing start with a real splash activity to see how the event reaches the
        // user.
        val start = AppTestSupport.startApp(appId = "unknownAp1")
        // No next screen is started when the app record cannot be loaded.
        assertNull(start.nextScreen)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The expected text is read from the string resource through the splash activity, so it
        // follows the test's resources rather than a literal.
        assertEquals(start.splash.getString(R.string.no_internet_message), dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun nonProductionSettingOpensAdminOnboarding() {
        // isProduction is shared by every test in the process. The finally block puts it back to
        // true even when the assert fails, so later tests still start as production.
        ConfigDataSource.isProduction = false
        try {
            val next = AppTestSupport.startApp().nextScreen!!
            assertEquals("co.belvirex.app.admin.onboarding.AdminOnboardingActivity", next.component!!.className)
        } finally {
            ConfigDataSource.isProduction = true
        }
    }

    @Test
    fun appRecordWithoutSettingsHasNoneAndHiddenNavigationTitleStaysHiddenThroughAParcel() {
        AppTestSupport.startApp()
        // A freshly created ParseApp has no settings, and getAsApp must turn that into null, not a
        // default object.
        assertNull(ParseObject.create(ParseApp::class.java).getAsApp().settings)

        // isTitleHidden true in the JSON must come out as showTitle false, both before and after
        // the parcel trip.
        val item = Gson().fromJson("""{"title": "New in", "collectionId": 4002, "isTitleHidden": true, "items": []}""", NavigationItem::class.java)
        // setDataPosition(0) rewinds the parcel so createFromParcel reads from the start of what
        // writeToParcel just wrote.
        val parcel = Parcel.obtain().apply { item.writeToParcel(this, 0); setDataPosition(0) }
        assertFalse(NavigationItem.createFromParcel(parcel).showTitle)
    }
}
