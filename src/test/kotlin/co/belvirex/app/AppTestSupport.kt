package co.belvirex.app

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper

import co.belvirex.app.modules.splash.SplashActivity
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.stub.parse.ParseServerStub

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.net.BindException
import java.time.Duration

/**
 * Shared by the job tests (Robolectric with the manifest's application): [startApp] runs the app's real start
 * (SplashActivity -> Parse `mobile_getApp` -> Shopify shop -> cart, push, analytics -> first multi-block) for an app id of
 * the Parse stand-in until the splash opens its next screen; `BelvirexConfiguration.app`/`shop`/`processedMultiBlocks`
 * are then loaded. Tests that reach the HTTPS services also call `ServiceStubs.start()`.
 */
object AppTestSupport {
    const val PRODUCTION_APP_ID = "7Ml9x3inOh" // the app's default, no integrations
    /**
     * These are further app ids that ParseServerStub answers, each with its own integrations.
     */
    const val INTEGRATIONS_APP_ID = "Qx2IntgA01"
    const val SUBSCRIPTIONS_APP_ID = "Rc3SubsB02"

    /**
     * This is null until the first startStandIns, then reused by every later call in this class
     * loader.
     */
    private var parseServer: ParseServerStub? = null

    /**
     * The Parse stand-in, started once per JVM (Robolectric sandbox) on the port of the app's settings (1337); when
     * another sandbox or JVM holds that port, on a free one that the app's setting is pointed at.
     */
    fun startStandIns(): ParseServerStub = parseServer ?: try {
        ParseServerStub.start(ParseServerStub.DEFAULT_PORT)
    } catch (e: BindException) {
        // Port 0 lets the system pick a free port. The app's Parse URL is pointed there so its
        // requests still arrive.
        ParseServerStub.start(0).also { ConfigDataSource.parseServer = it.url }
    }.also { parseServer = it }

    /** The started splash, and the screen it opened (null when it showed its no-internet dialog instead). */
    class Start(val splash: SplashActivity, val nextScreen: Intent?)

    /**
     * Order matters: the server and providers must be up and the app id stored before the splash
     * starts querying.
     */
    fun startApp(appId: String = PRODUCTION_APP_ID, intent: Intent = Intent(Intent.ACTION_MAIN)): Start {
        startStandIns()
        startProviders()
        PreferencesHelper.setAppId(appId)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        /**
         * Either outcome ends the start: the splash finishing after opening its next screen, or
         * the no-internet dialog showing.
         */
        waitUntil { splash.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        /**
         * nextStartedActivity is null when the splash opened nothing.
         */
        return Start(splash, shadowOf(splash).nextStartedActivity)
    }

    /**
     * Android starts the manifest's content providers (Firebase's init provider) with the app's process; Robolectric
     * only when one is first asked for, so the host asks for each.
     */
    private fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        // providers is null when the manifest declares none.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // Acquiring a client creates the provider. It is closed at once, since only the start
            // is wanted.
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
    }

    /** Runs the main looper (where the SDKs answer) until [condition] holds; fails after [timeoutMillis]. */
    fun waitUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        // The default 30_000 ms bounds the wait to about 30 s of real time.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // This throws IllegalStateException past the deadline. A condition already true on
            // entry returns without waiting.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Advancing the looper clock 50 ms per round lets posted delays fire. The short real
            // sleep gives other threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
