// Stands in for the view properties that the Kotlin Android Extensions plugin generated for layout item_view_all.
package kotlinx.android.synthetic.main.item_view_all.view

import android.view.View
import android.widget.TextView
import co.belvirex.app.R

/**
 * This has the same name as itemName in the grid package. Import only one of them, or the name is
 * ambiguous.
 */
val View.itemName: TextView get() = findViewById(R.id.itemName)
