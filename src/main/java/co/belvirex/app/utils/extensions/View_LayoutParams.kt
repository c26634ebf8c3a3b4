/*
 * Sizes views against the current display width, which is read from the default display metrics on
 * each call. Most setters replace the view's layout params with a fresh ConstraintLayout or
 * Toolbar instance, so margins and constraints set earlier are lost. constraintPercentage instead
 * edits the view's existing params in place.
 */
package co.belvirex.app.utils.extensions

import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.annotation.Dimension
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.helpers.DimensionHelper

fun View.setWidthAsHalf(@Dimension(unit = Dimension.DP) padding: Float = 4F) {

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    val padWidthPx = DimensionHelper.convertDpToPixel(padding, context)

    windowManager.defaultDisplay.getMetrics(metrics)

    // Example: on a 1080 px wide screen, with padding that converts to 8 px, the width is 540 - 8
    // = 532 px.
    val calculatedWidth = ((metrics.widthPixels / 2) - padWidthPx).toInt()
    layoutParams = ConstraintLayout.LayoutParams(calculatedWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)
}

fun View.setAspectRatio(ratio: String? = null) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
        // The square-images theme option overrides any passed ratio; otherwise the default is 2:3,
        // and the leading H makes height the dimension computed from the ratio.
        dimensionRatio = if (BelvirexConfiguration.themeOptions?.squareImages.orFalse()) {
            "H,1:1"
        } else {
            ratio ?: "H,2:3"
        }
        // A new layout is requested so the ratio takes effect; views without ConstraintLayout
        // params are skipped entirely.
        requestLayout()
    }
}

val View.screenWidth: Int get() {
    (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }
}

var View.multiplier: Float
    get() = throw NotImplementedError("Not implemented")
    set(value) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth: Int = windowManager.defaultDisplay.run {
            val metrics = DisplayMetrics()
            getMetrics(metrics)
            metrics.widthPixels
        }

        // value is width divided by height: a 1080 px screen with value 1.5 gives a height of 720.
        layoutParams = ConstraintLayout.LayoutParams(screenWidth, (screenWidth / value).toInt())
    }

var View.widthPercentage: Int
    get() = throw NotImplementedError("Not implemented")
    set(value) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth: Int = windowManager.defaultDisplay.run {
            val metrics = DisplayMetrics()
            getMetrics(metrics)
            metrics.widthPixels
        }

        // The value is a whole-number percentage of the screen width: 50 on a 1080 px screen gives
        // 540, centered within a Toolbar.
        val width = (value * screenWidth) / 100

        layoutParams = Toolbar.LayoutParams(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
    }

var View.constraintPercentage: Int
    get() = throw NotImplementedError("Not implemented")
    set(value) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth: Int = windowManager.defaultDisplay.run {
            val metrics = DisplayMetrics()
            getMetrics(metrics)
            metrics.widthPixels
        }

        val width = ((value * screenWidth) / 100)

        // The view must already have RelativeLayout params or the cast throws; only the width
        // changes.
        layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
            this.width = width
        }
    }
