/*
 * Inflates the arrow button layout into this LinearLayout and, when built from XML, copies the
 * buttonLabel attribute into its label text.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.belvirex.app.R

class ArrowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Initialised before the init block runs, so the label view already exists when init looks it
     * up by id.
     */
    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_arrow_button, this, true)

    init {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.button_attributes, 0, 0)

            findViewById<TextView>(R.id.labelTextView).text = typedArray.getString(R.styleable.button_attributes_buttonLabel)

            typedArray.recycle()
        }
    }
}
