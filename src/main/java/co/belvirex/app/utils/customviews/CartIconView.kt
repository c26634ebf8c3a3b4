/*
 * Shows a cart icon with a product-count badge and styles both from the global
 * BelvirexConfiguration once, at construction. Callers push the count through updateProductsCount
 * whenever it changes.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.getCartIcon
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.color
import co.belvirex.app.utils.extensions.visible

class CartIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_cart_icon, this, true)

    init {
        setupView()
    }

    /**
     * Zero hides the badge through invisible, and any other value, negative included, shows it.
     * The text is set either way, so 3 shows "3".
     */
    fun updateProductsCount(count: Int) {
        when(count) {
            0 -> findViewById<TextView>(R.id.productsCount).invisible()
            else -> findViewById<TextView>(R.id.productsCount).visible()
        }
        findViewById<TextView>(R.id.productsCount).text = count.toString()
    }

    /**
     * Each configuration value is optional, and a null one leaves that part of the layout as
     * inflated. Values that change after construction are not reapplied, because this runs only
     * from init.
     */
    private fun setupView() {
        BelvirexConfiguration.app?.let {
            findViewById<ImageView>(R.id.cartIcon).apply {
                setImageResource(it.getCartIcon())
            }
        }
        BelvirexConfiguration.color2?.let {
            findViewById<TextView>(R.id.productsCount).background.color = it
        }
        BelvirexConfiguration.color3?.let {
            findViewById<ImageView>(R.id.cartIcon).color = it
        }
    }
}
