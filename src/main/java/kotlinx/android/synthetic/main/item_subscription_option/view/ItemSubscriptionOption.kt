// Stands in for the view properties that the Kotlin Android Extensions plugin generated for layout item_subscription_option.
package kotlinx.android.synthetic.main.item_subscription_option.view

import android.view.View
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.customviews.SubscriptionView

val View.frequencyText: TextView get() = findViewById(R.id.frequencyText)
/**
 * The id must hold the app's SubscriptionView. Read from a view whose tree lacks it, this throws.
 */
val View.subscriptionView: SubscriptionView get() = findViewById(R.id.subscriptionView)
val View.price: TextView get() = findViewById(R.id.price)
