/*
 * Displays an icon, a title and a message chosen by an EmptyStateType read from the emptyStateType
 * XML attribute. The type is resolved and rendered once, during construction, and a null type
 * hides the view.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.enums.EmptyStateType
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.visible

class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)
    /**
     * Only setupView reads this, and it runs from init, so assigning a type later does not change
     * what is shown.
     */
    var type: EmptyStateType? = null

    init {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.EmptyStateView, 0, 0)

            type = EmptyStateType.from(typedArray.getInt(R.styleable.EmptyStateView_emptyStateType,0))

            typedArray.recycle()
        }
        setupView()
    }

    private fun setupView() {
        if(type == null) {
            // With attachToRoot set to true, inflate returns this view itself, so the whole
            // component is hidden here.
            view?.invisible()
        } else {
            view?.visible()

            type?.let {
                findViewById<ImageView>(R.id.icon).apply {
                    setImageResource(it.imgRes)
                }

                // The elvis branch fires only when titleRes is null, because apply returns the
                // non-null TextView. A missing title or message is removed with gone rather than
                // left blank.
                it.titleRes?.let { title ->
                    findViewById<TextView>(R.id.noResultsLabel).apply {
                        visible()
                        text = context.getString(title)
                    }
                } ?: findViewById<TextView>(R.id.noResultsLabel).gone()

                it.messageRes?.let { message ->
                    findViewById<TextView>(R.id.noResultsDescriptionLabel).apply {
                        visible()
                        text = context.getString(message)
                    }
                } ?: findViewById<TextView>(R.id.noResultsDescriptionLabel).gone()
            }
        }
    }
}
