/*
 * Builds each custom view directly from an attribute set made with Robolectric, as XML inflation
 * would pass it. It checks that labels, visibility, drawable, scale type and radius follow those
 * attributes. Views that take data after creation, the cart count badge and the subscription
 * label, are checked after their setters run. The activity carries the app theme, which themed
 * view attributes resolve against.
 */
package co.belvirex.app.utils.customviews

import android.text.InputType
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.utils.ComponentsTestSupport
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 16: custom views as screens inflate them from XML with their attributes. */
@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {

    @Test
    fun customViewsShowWhatTheirAttributesAndDataSay() {
        AppTestSupport.startApp()
        val activity = ComponentsTestSupport.activity()
        // attrs turns attribute ids and string values into an AttributeSet. Called with no pairs
        // it gives an empty set, which exercises a view's defaults.
        fun attrs(vararg pairs: Pair<Int, String>) = Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

        val empty = EmptyStateView(activity, attrs(R.attr.emptyStateType to "cart"))
        assertEquals(activity.getString(R.string.empty_cart_title), empty.findViewById<TextView>(R.id.noResultsLabel).text.toString())
        // Without an emptyStateType the inner view stays INVISIBLE.
        assertEquals(View.INVISIBLE, EmptyStateView(activity, attrs()).view!!.visibility)

        // The hint is given as a resource reference and must reach the TextInputLayout as the
        // resolved string.
        val field = InputFieldView(activity, attrs(R.attr.hint to "@string/empty_cart_title"))
        assertEquals(activity.getString(R.string.empty_cart_title), field.findViewById<TextInputLayout>(R.id.inputLayout).hint.toString())
        // a field without an inputType attribute still takes typed text
        assertNotEquals(InputType.TYPE_NULL, field.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).inputType)

        assertEquals("Shop all", ArrowButton(activity, attrs(R.attr.buttonLabel to "Shop all")).findViewById<TextView>(R.id.labelTextView).text.toString())
        // buttonIcon is a drawable reference here; only the label is asserted.
        val icon = IconButton(activity, attrs(R.attr.buttonLabel to "Call", R.attr.buttonIcon to "@drawable/placeholder"))
        assertEquals("Call", icon.findViewById<TextView>(R.id.labelTextView).text.toString())

        val cart = CartIconView(activity)
        // A positive count is shown as text and makes the badge VISIBLE. A count of 0 hides it as
        // INVISIBLE, not GONE.
        cart.updateProductsCount(3)
        assertEquals("3", cart.findViewById<TextView>(R.id.productsCount).text.toString())
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.productsCount).visibility)
        cart.updateProductsCount(0)
        assertEquals(View.INVISIBLE, cart.findViewById<View>(R.id.productsCount).visibility)

        // The radius is given as "8dp" and must come back in pixels: with density 2.0 that is 16.
        val card = CardImageView(activity, attrs(android.R.attr.src to "@drawable/placeholder", android.R.attr.scaleType to "centerCrop", android.R.attr.radius to "8dp"))
        assertEquals(ImageView.ScaleType.CENTER_CROP, card.findViewById<ImageView>(R.id.imageView).scaleType)
        assertNotNull(card.findViewById<ImageView>(R.id.imageView).drawable)
        assertEquals(8 * activity.resources.displayMetrics.density, card.radius)
        val subscription = SubscriptionView(activity, attrs(R.attr.buttonLabel to "Every 1 month"))
        assertEquals("Every 1 month", subscription.findViewById<TextView>(R.id.label).text.toString())
        // Setting text after construction replaces the label taken from the attribute.
        subscription.text = "Every 2 weeks"
        assertEquals("Every 2 weeks", subscription.findViewById<TextView>(R.id.label).text.toString())

        var clicks = 0
        // The button must pass a click to an ordinary listener: one performClick, one count.
        ThemedBoundedButton(activity).apply { setOnClickListener { clicks++ }; performClick() }
        assertEquals(1, clicks)
    }
}
