package co.belvirex.app.modules.quickopenproduct

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.ComponentsTestSupport
import co.belvirex.app.utils.adapters.QuickOpenProductOptionAdapter
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.helpers.RawIdHelper
import com.google.android.material.card.MaterialCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: the quick-add sheet's option rows; choosing a value selects the matching variant. */
@RunWith(RobolectricTestRunner::class)
class QuickOpenOptionsTest {

    @Test
    fun choosingAnOptionValueSelectsTheMatchingVariantAndStylesIt() {
        AppTestSupport.startApp()
        val activity = ComponentsTestSupport.activity()
        val viewModel = QuickOpenProductViewModel().apply { setProduct(ComponentsTestSupport.product("linen-button-shirt")) }
        val adapter = QuickOpenProductOptionAdapter(viewModel)
        // Rows reach the adapter only through the view model's LiveData, once the activity's
        // lifecycle lets this observer run.
        viewModel.productOptions.observe(activity) { adapter.productOptions = it }
        val list = ComponentsTestSupport.show(activity, adapter)
        fun values(row: Int): RecyclerView {
            // Lays out the outer list and the row's inner list by hand so their view holders exist
            // before lookup; every call repeats this, so the holders are current after a tap.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            return list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 200) }
        }
        fun card(row: Int, value: Int) = values(row).findViewHolderForAdapterPosition(value)!!.itemView as MaterialCardView
        // Waits until the second row is bound, which shows that the options observer has
        // delivered.
        AppTestSupport.waitUntil { list.findViewHolderForAdapterPosition(1) != null }

        // Before any tap, the first value of each option is the selected one, which gives variant
        // 2004 for this product.
        assertEquals("2004", RawIdHelper.rawId(viewModel.selectedVariant.value!!))
        assertEquals("Select your color", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.titleLabel).text.toString())
        assertEquals("Sage", card(0, 1).findViewById<TextView>(R.id.filterTitle).text.toString())
        val color2 = BelvirexConfiguration.color2!!.asColor!!
        // Only the selected value's card has a color2 stroke; the unselected card's stroke
        // differs.
        assertEquals(color2, card(0, 0).strokeColorStateList!!.defaultColor)
        assertNotEquals(color2, card(0, 1).strokeColorStateList!!.defaultColor)

        ComponentsTestSupport.tap(card(0, 1))
        // Choosing Sage on the first row selects variant 2006 and moves the color2 stroke from the
        // first card to the second.
        assertEquals("2006", RawIdHelper.rawId(viewModel.selectedVariant.value!!))
        assertEquals(color2, card(0, 1).strokeColorStateList!!.defaultColor)
        assertNotEquals(color2, card(0, 0).strokeColorStateList!!.defaultColor)
    }
}
