/*
 * Button whose background is a state list and whose measured width is capped at 250 dp. The
 * background is assigned once in init: rounded_corner_very_light_pink when disabled, and a rounded
 * ripple tinted with BelvirexConfiguration.color2 in every other state. If either drawable cannot
 * be loaded as expected, the background becomes null. onMeasure narrows the offered width only
 * when it exceeds the cap, and keeps the spec's mode.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.helpers.DimensionHelper

class ThemedBoundedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    private val maxWidthDp = 250F

    init {
        // statesDrawable is a getter with no backing field, so it can be read here even though it
        // is declared further down.
        background = statesDrawable
    }

    private fun getBoundedWidth(): Int {
        return DimensionHelper.convertDpToPixel(maxWidthDp, context).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var adjustedWidthMeasureSpec = widthMeasureSpec
        // Example: if the cap converts to 500 px, an offered 800 px becomes 500 px; 400 px, or a
        // size of 0, passes unchanged because neither is in 1 until the offered size.
        val specValue = MeasureSpec.getSize(widthMeasureSpec)

        // clamp the width to the bounded width when the offered size exceeds it
        if (getBoundedWidth() in 1 until specValue) {
            adjustedWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(getBoundedWidth(), MeasureSpec.getMode(widthMeasureSpec))
        }

        super.onMeasure(adjustedWidthMeasureSpec, heightMeasureSpec)
    }

    private val statesDrawable: StateListDrawable?
        get() {
            val buttonDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_corner_very_light_pink)

            if (buttonDrawable != null) {
                val filledButton = (ContextCompat.getDrawable(context, R.drawable.rounded_ripple) as? RippleDrawable)?.also { filledRipple ->
                    BelvirexConfiguration.color2?.asColor?.let {
                        filledRipple.setTint(it)
                    }
                }

                return filledButton?.let {
                    StateListDrawable().also { states ->
                        states.addState(intArrayOf(-android.R.attr.state_enabled), buttonDrawable)
                        // An empty state set matches every state, and StateListDrawable uses the
                        // first matching entry, so this entry must come after the disabled one.
                        states.addState(intArrayOf(), it)
                    }
                }
            }

            return null
        }
}
