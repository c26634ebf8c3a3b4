/*
 * A button with a label and an icon. It takes its text and drawable from the buttonLabel and
 * buttonIcon XML attributes at inflation, or later from setup.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.belvirex.app.R

class IconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_icon_button, this, true)

    init {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.button_attributes, 0, 0)

            findViewById<TextView>(R.id.labelTextView).text = typedArray.getString(R.styleable.button_attributes_buttonLabel)
            // A missing buttonIcon attribute is read as resource id 0 and passed to
            // setImageResource unchanged.
            findViewById<ImageView>(R.id.iconImageView).setImageResource(typedArray.getResourceId(R.styleable.button_attributes_buttonIcon, 0))

            typedArray.recycle()
        }
    }

    /**
     * Overrides whatever the XML attributes set. titleRes must name an existing string, because
     * getString otherwise throws Resources.NotFoundException.
     */
    fun setup(@DrawableRes iconRes: Int, @StringRes titleRes: Int) {
        findViewById<ImageView>(R.id.iconImageView).setImageResource(iconRes)
        findViewById<TextView>(R.id.labelTextView).text = context.getString(titleRes)
    }
}
