/*
 * Opens the knowledge base screen with a page URL extra and checks that the web view loaded it. It
 * then clicks back, forward and refresh and checks that each call reached the WebView, using the
 * counters Robolectric's WebView shadow keeps.
 */
package com.dranebex.kustomersdk

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.dranebex.kustomersdk.Activities.KUSKnowledgeBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KUSKnowledgeBaseActivityTest {
    @Test
    fun opensTheGivenPageAndItsButtonsDriveTheWebView() {
        val intent = Intent(RuntimeEnvironment.getApplication(), KUSKnowledgeBaseActivity::class.java)
            .putExtra(KUSKnowledgeBaseActivity.EXTRA_URL, "https://help.example/start")
        val controller = Robolectric.buildActivity(KUSKnowledgeBaseActivity::class.java, intent)
        // Themed before setup(), so onCreate inflates the layout with it.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val web = activity.findViewById<WebView>(R.id.wvKnowledge)
        assertEquals("https://help.example/start", web.url)
        shadowOf(web).pushEntryToHistory("https://help.example/start") // the shadow keeps no history of its own
        shadowOf(web).pushEntryToHistory("https://help.example/article")
        // Each bound click is debounced until the main looper runs again.
        fun click(id: Int) = activity.findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

        // The history holds start then article. Back moves url to the start page and forward
        // returns it to the article, each call counted once.
        click(R.id.flWebBack)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals("https://help.example/start", web.url)
        click(R.id.flWebForward)
        assertEquals(1, shadowOf(web).goForwardInvocations)
        assertEquals("https://help.example/article", web.url)
        click(R.id.flWebRefresh)
        assertEquals(1, shadowOf(web).reloadInvocations)
    }
}
