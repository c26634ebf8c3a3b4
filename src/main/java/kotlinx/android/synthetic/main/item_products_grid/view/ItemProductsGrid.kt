// Stands in for the view properties that the Kotlin Android Extensions plugin generated for layout item_products_grid.
package kotlinx.android.synthetic.main.item_products_grid.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R
import com.varunest.sparkbutton.SparkButton

/**
 * These are the same per-read lookups. A different widget type at one of these ids fails with a
 * ClassCastException at the read.
 */
val View.itemPrice: TextView get() = findViewById(R.id.itemPrice)
val View.itemName: TextView get() = findViewById(R.id.itemName)
val View.image: ImageView get() = findViewById(R.id.image)
val View.promoBannerLabel: TextView get() = findViewById(R.id.promoBannerLabel)
val View.soldOut: TextView get() = findViewById(R.id.soldOut)
val View.quickAddLabel: TextView get() = findViewById(R.id.quickAddLabel)
/**
 * This id must hold a SparkButton in the layout.
 */
val View.favoriteButton: SparkButton get() = findViewById(R.id.favoriteButton)
