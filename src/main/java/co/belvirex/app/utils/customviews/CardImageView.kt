/*
 * Wraps an ImageView in a CardView whose corner radius, drawable and scale type come from XML
 * attributes. setUrl later hands a URL to the setUrlWithOwner extension for the same inner
 * ImageView.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.setUrlWithOwner

class CardImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_card_image_view, this, true)

        attrs?.let {
            // Without attrs none of this runs, so the card keeps its default radius and the inner
            // image keeps the layout's settings.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CardImageView, defStyleAttr, 0)
            val cornerRadius = typedArray.getDimension(R.styleable.CardImageView_android_radius, 0f)
            val src = typedArray.getResourceId(R.styleable.CardImageView_android_src, 0)
            val scaleType = typedArray.getInt(R.styleable.CardImageView_android_scaleType, ImageView.ScaleType.FIT_CENTER.ordinal)
            radius = cornerRadius
            setupImageView(src, scaleType)
            typedArray.recycle()
        }
    }

    fun setUrl(url: String?) {
        findViewById<ImageView>(R.id.imageView).setUrlWithOwner(context, url)
    }

    private fun setupImageView(@DrawableRes src: Int, scaleType: Int) {
        findViewById<ImageView>(R.id.imageView).apply {
            // A missing src reads as 0, which equals ID_NULL, so the layout's own drawable is
            // kept.
            if (src != Resources.ID_NULL) setImageResource(src)
            // The attribute int is used as an index into ScaleType.values(). An out-of-range value
            // such as 99 falls back to FIT_CENTER instead of throwing.
            this.scaleType = ImageView.ScaleType.values().getOrElse(scaleType)
            { ImageView.ScaleType.FIT_CENTER }
        }
    }
}
