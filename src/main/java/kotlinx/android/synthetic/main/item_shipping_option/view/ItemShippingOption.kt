// Stands in for the view properties that the Kotlin Android Extensions plugin generated for layout item_shipping_option.
package kotlinx.android.synthetic.main.item_shipping_option.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R

/**
 * Extension properties on View: every read searches the receiver's subtree for the id again.
 */
val View.shippingIcon: ImageView get() = findViewById(R.id.shippingIcon)
val View.shippingTitleLabel: TextView get() = findViewById(R.id.shippingTitleLabel)
val View.shippingSubtitleLabel: TextView get() = findViewById(R.id.shippingSubtitleLabel)
