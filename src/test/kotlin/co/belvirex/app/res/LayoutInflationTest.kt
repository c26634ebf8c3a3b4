package co.belvirex.app.res

import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.AutoCompleteTextView
import android.text.InputType
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import co.belvirex.app.R
import co.belvirex.app.utils.customviews.ArrowButton
import co.belvirex.app.utils.customviews.IconButton
import co.belvirex.app.utils.customviews.InputFieldView
import co.belvirex.app.utils.customviews.SubscriptionView
import co.belvirex.app.utils.glide.BelvirexGlideModule
import com.bumptech.glide.Glide
import com.bumptech.glide.module.ManifestParser
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.varunest.sparkbutton.SparkButton
import java.io.File
import kotlinx.android.synthetic.main.item_product_option.view.cardView
import kotlinx.android.synthetic.main.item_subscription_option.view.subscriptionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutInflationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = ContextThemeWrapper(app, R.style.AppTheme)
    private val inflater = LayoutInflater.from(ctx)

    private fun inflate(layout: Int, parent: ViewGroup = FrameLayout(ctx)): View = inflater.inflate(layout, parent, false)
    private inline fun <reified T : View> View.has(id: Int) = assertTrue("$id", findViewById<View>(id) is T)

    @Test fun listLayouts() {
        inflate(R.layout.item_products_grid).run {
            assertTrue(this is ConstraintLayout)
            assertTrue(findViewById<View>(R.id.image).parent === this)
            has<SparkButton>(R.id.favoriteButton)
            listOf(R.id.itemPrice, R.id.itemName, R.id.promoBannerLabel, R.id.soldOut, R.id.quickAddLabel).forEach { has<TextView>(it) }
        }
        inflate(R.layout.item_base_product_carousel_item).run {
            assertTrue(findViewById<View>(R.id.image).parent === this && findViewById<View>(R.id.image) is ImageView)
            listOf(R.id.itemPrice, R.id.itemName, R.id.promoBannerLabel, R.id.soldOut).forEach { has<TextView>(it) }
        }
        inflate(R.layout.item_abandoned).has<ImageView>(R.id.productImage)
        inflate(R.layout.item_product_option).run {
            assertTrue(cardView is MaterialCardView); has<TextView>(R.id.filterTitle); has<View>(R.id.unavailableOptionView)
        }
        inflate(R.layout.item_quick_add_options_category).run {
            has<TextView>(R.id.titleLabel)
            assertTrue(findViewById<RecyclerView>(R.id.recyclerView).layoutManager is LinearLayoutManager)
        }
        inflate(R.layout.item_view_all).run { has<TextView>(R.id.itemName); assertTrue(findViewById<View>(R.id.itemName) !== this) }
        inflate(R.layout.item_payment_option).run { has<ImageView>(R.id.paymentIcon); has<TextView>(R.id.paymentLabel) }
        inflate(R.layout.item_shipping_option).run { has<ImageView>(R.id.shippingIcon); has<TextView>(R.id.shippingTitleLabel); has<TextView>(R.id.shippingSubtitleLabel) }
        inflate(R.layout.item_shipping_rate_option).run { has<TextView>(R.id.shippingName); has<TextView>(R.id.shippingValue) }
        inflate(R.layout.item_subscription_option).run {
            has<TextView>(R.id.frequencyText); has<TextView>(R.id.price); assertTrue(subscriptionView is SubscriptionView)
        }
        inflate(R.layout.view_loading_dialog).has<TextView>(R.id.loading_message)
        inflate(R.layout.dialog_input).run { has<TextView>(R.id.titleTextView); has<ImageView>(R.id.dialogImageView); has<android.widget.EditText>(R.id.input) }
        inflate(R.layout.dialog_image).has<ImageView>(R.id.dialogImageView)
        inflate(R.layout.dialog_abandoned_items).run {
            has<RecyclerView>(R.id.productsRecyclerView); has<TextView>(R.id.itemsCountTextView); has<ImageView>(R.id.appLogoImageView); has<TextView>(R.id.titleTextView)
        }
        inflate(R.layout.dialog_image_with_message).run { has<TextView>(R.id.messageTextView); has<ImageView>(R.id.dialogImageView) }
    }

    @Test fun customViewLayouts() {
        LinearLayout(ctx).also { inflater.inflate(R.layout.view_arrow_button, it, true) }.has<TextView>(R.id.labelTextView)
        LinearLayout(ctx).also { inflater.inflate(R.layout.view_icon_button, it, true) }.run { has<TextView>(R.id.labelTextView); has<ImageView>(R.id.iconImageView) }
        CardView(ctx).also { inflater.inflate(R.layout.view_card_image_view, it, true) }.has<ImageView>(R.id.imageView)
        FrameLayout(ctx).also { inflater.inflate(R.layout.view_cart_icon, it, true) }.run {
            has<ImageView>(R.id.cartIcon); assertTrue(findViewById<TextView>(R.id.productsCount).background != null)
        }
        LinearLayout(ctx).also { inflater.inflate(R.layout.view_empty_state, it, true) }.run {
            has<ImageView>(R.id.icon); has<TextView>(R.id.noResultsLabel); has<TextView>(R.id.noResultsDescriptionLabel)
        }
        FrameLayout(ctx).also { inflater.inflate(R.layout.view_input_field, it, true) }.run {
            has<TextInputLayout>(R.id.inputLayout); has<AutoCompleteTextView>(R.id.autoCompleteTextView)
        }
        FrameLayout(ctx).also { inflater.inflate(R.layout.view_subscription, it, true) }.has<TextView>(R.id.label)
    }

    @Test fun styleablesInCodeOrder() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.buttonIcon, "@drawable/ic_visa").addAttribute(R.attr.buttonLabel, "Visa").build()
        IconButton(ctx, attrs).run {
            assertEquals("Visa", findViewById<TextView>(R.id.labelTextView).text.toString())
            assertTrue(findViewById<ImageView>(R.id.iconImageView).drawable != null)
        }
        assertEquals("Visa", ArrowButton(ctx, attrs).findViewById<TextView>(R.id.labelTextView).text.toString())
        assertEquals("Visa", SubscriptionView(ctx, attrs).text)
        val input = Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "textEmailAddress")
            .addAttribute(R.attr.enabled, "false").addAttribute(R.attr.hint, "@string/loading").build()
        InputFieldView(ctx, input).run {
            assertEquals(app.getString(R.string.loading), getHint().toString())
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).inputType)
            assertTrue(!findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).isFocusableInTouchMode)
        }
    }

    @Test fun valuesAndDrawables() {
        assertEquals("Save 15%", app.getString(R.string.save_percent, 15))
        assertEquals("Every 2 months", app.getString(R.string.subscription_every, 2, "months"))
        assertEquals("3 days ago", app.getString(R.string.elapsed_time, 3, app.getString(R.string.days)))
        assertEquals("+3 more items", app.resources.getQuantityString(R.plurals.extra_items_message, 3, 3))
        assertEquals("1 week", app.resources.getQuantityString(R.plurals.week_interval, 1, 1))
        assertTrue(ContextCompat.getDrawable(ctx, R.drawable.rounded_ripple) is RippleDrawable)
        R.drawable::class.java.fields.forEach { f ->
            if (f.name.startsWith("ic_") || f.name.startsWith("menu_icon") || f.name.startsWith("bg_") || f.name == "placeholder")
                assertTrue(f.name, ContextCompat.getDrawable(ctx, f.getInt(null)) != null)
        }
        assertTrue(ContextCompat.getDrawable(ctx, R.drawable.ic_visa)!!.intrinsicWidth > 0)
        android.app.Dialog(app, R.style.LoadingDialogStyle).run { setContentView(R.layout.view_loading_dialog); show(); dismiss() }
    }

    @Test fun glideModuleRegistersSizeDecoder() {
        @Suppress("DEPRECATION")
        assertTrue(ManifestParser(app).parse().any { it is BelvirexGlideModule })
        val classes = Glide.get(app).registry.getRegisteredResourceClasses(File::class.java, BitmapFactory.Options::class.java, BitmapFactory.Options::class.java)
        assertTrue(classes.contains(BitmapFactory.Options::class.java))
    }
}
