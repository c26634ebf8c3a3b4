package co.belvirex.app.utils

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import com.shopify.buy3.Storefront
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared by the component tests: an activity with the app's theme, products loaded as the app loads them. */
object ComponentsTestSupport {
    /**
     * The theme is set before setup so views inflated in onCreate resolve its attributes.
     */
    fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
        get().setTheme(R.style.AppTheme)
    }.setup().get()

    fun product(handle: String): Storefront.Product {
        var product: Storefront.Product? = null
        // A failure answer throws IllegalStateException from the callback instead of leaving the
        // wait to time out.
        ShopifyProductsDataSource.findProductByHandle(handle, { product = it }, { error(it) })
        AppTestSupport.waitUntil { product != null }
        return product!!
    }

    /** Shows [adapter] in a RecyclerView of [activity]'s content, laid out as on a phone screen. */
    fun <T : RecyclerView.Adapter<*>> show(activity: AppCompatActivity, adapter: T, manager: RecyclerView.LayoutManager = LinearLayoutManager(activity)): RecyclerView =
        RecyclerView(activity).apply {
            layoutManager = manager
            this.adapter = adapter
            // -1 is MATCH_PARENT for both sides.
            activity.findViewById<ViewGroup>(android.R.id.content).addView(this, ViewGroup.LayoutParams(-1, -1))
            // An exact 1080 × 4000 px lays out every row of a short list, so each row has a view
            // holder.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }

    /** Taps [view] a second after any earlier tap (the app's click debounce), then runs what the tap posted. */
    fun tap(view: View) {
        // Advancing the clock 1 s first keeps the app's debounce from dropping back-to-back taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        // This runs what the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
