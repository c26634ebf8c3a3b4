// Stands in for the view properties that the Kotlin Android Extensions plugin generated for layout item_product_option.
package kotlinx.android.synthetic.main.item_product_option.view

import android.view.View
import android.widget.TextView
import co.belvirex.app.R
import com.google.android.material.card.MaterialCardView

/**
 * Each property searches the receiver's subtree by id on every read, so cache it in binders and
 * loops. A view without that id makes the read throw, since the type is non-null.
 */
val View.filterTitle: TextView get() = findViewById(R.id.filterTitle)
val View.unavailableOptionView: View get() = findViewById(R.id.unavailableOptionView)
val View.cardView: MaterialCardView get() = findViewById(R.id.cardView)
