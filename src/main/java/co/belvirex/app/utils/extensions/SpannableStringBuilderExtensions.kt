/*
 * Chainable helpers for styled text: each builder function returns the same builder, and a lambda
 * can be wrapped as a clickable span.
 */
package co.belvirex.app.utils.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * The separator precedes every value, so "a" joined with ", " and "b", "c" gives "a, b, c".
 */
fun SpannableStringBuilder.joinTo(separator: CharSequence, vararg values: CharSequence) = this.apply {
    for (v in values) {
        append(separator)
        append(v)
    }
}

fun SpannableStringBuilder.setFullLengthSpans(vararg spans: Any) = this.apply {
    for(s in spans) {
        // Exclusive bounds mean text appended later stays outside these spans.
        setSpan(s, 0, this.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun (() -> Unit).toClickableSpan(
    isUnderlineText: Boolean = false
): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            this@toClickableSpan.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = isUnderlineText
        }
    }
}
