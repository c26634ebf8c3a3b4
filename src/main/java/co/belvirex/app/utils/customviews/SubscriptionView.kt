/*
 * Frame layout that inflates view_subscription into itself and shows one label; when XML
 * attributes are present, the label starts with the buttonLabel value of the button_attributes
 * styleable, and text reads or replaces it afterwards.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import co.belvirex.app.R

class SubscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_subscription, this, true)

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.button_attributes, 0, 0)
            findViewById<TextView>(R.id.label).text = typedArray.getString(R.styleable.button_attributes_buttonLabel)
            typedArray.recycle()
        }
    }

    /**
     * Each access looks the label up again with findViewById, and the getter returns the label's
     * text as a String.
     */
    var text: String
        get() = findViewById<TextView>(R.id.label).text.toString()
        set(value) {
            findViewById<TextView>(R.id.label).text = value
        }
}
